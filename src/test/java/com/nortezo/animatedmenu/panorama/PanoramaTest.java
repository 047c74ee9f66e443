/*
 * Checks panorama packs under animated_menu_panoramas. Each pack is a folder of six face images,
 * panorama_0 to panorama_5. packs writes them once for all tests: Tiles with six different
 * colours, beta, Alpha with upper-case file names, SUNSET, and broken with no sixth face. The
 * tests cover drawing a chosen pack behind the title, freeing its textures when the panorama is
 * turned off, discovery order and case handling, replacing an unknown stored name, and rebuilding
 * cached textures when a face file's modification time changes. The helpers read pixels and texels
 * back from OpenGL and compare colours with a tolerance.
 */
package com.nortezo.animatedmenu.panorama;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.minecraft.class_197;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class PanoramaTest {
    private static final Path ROOT = TestGame.configDir().resolve("animated_menu_panoramas");
    private static final int[] TILES = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF};
    /**
     * One game is shared by all tests here, so settings changed in one test carry over to the
     * next.
     */
    private static Minecraft mc;

    @BeforeAll
    static void packs() throws Exception {
        for (int i = 0; i < 6; i++) {
            face("Tiles", "panorama_" + i + ".png", TILES[i]);
            face("beta", "panorama_" + i + ".png", 0x808080);
            face("Alpha", "PANORAMA_" + i + ".PNG", 0x808080);
            face("SUNSET", "panorama_" + i + ".png", 0x808080);
            if (i < 5) {
                face("broken", "panorama_" + i + ".png", 0x808080);
            }
        }
        mc = TestGame.start();
    }

    @Test
    void userPackChosenOnPanoramaPageIsDrawnBehindTheTitleAndFreedWhenOff() {
        TestGame.click(mc, "Mods");
        TestGame.click(mc, "Panorama Settings");
        // Clicks at most 9 times until the label ends in Tiles.
        for (int i = 0; i < 9 && !TestGame.button(mc.field_2816, "Panorama Pack").field_1372.endsWith(": Tiles"); i++) {
            TestGame.click(mc, "Panorama Pack");
        }
        TestGame.click(mc, "Done");
        TestGame.frames(mc, 1, 0, 0);
        // The live texture count with the pack shown is the baseline for the check after it is
        // turned off.
        int on = mc.field_2814.live.size();
        // Two corners and a point on the right must each be close to one of the Tiles colours, so
        // the faces fill the background.
        for (int[] at : new int[][] {{4, 4}, {4, 470}, {850, 240}}) {
            int rgb = pixel(at[0], at[1]);
            assertTrue(java.util.Arrays.stream(TILES).anyMatch(c -> near(c, rgb)), Integer.toHexString(rgb));
        }

        TestGame.click(mc, "Mods");
        TestGame.click(mc, "Panorama Settings");
        TestGame.click(mc, "Main Menu Panorama");
        TestGame.click(mc, "Done");
        TestGame.frames(mc, 1, 0, 0);
        // Turning the panorama off frees six textures, one for each face.
        assertEquals(on - 6, mc.field_2814.live.size());
        assertEquals(0x3B2E25, pixel(4, 4));
        // Switches the panorama back on because later tests use the same config.
        AnimatedMenuConfig.get().setMainMenuPanoramaEnabled(true);
    }

    @Test
    void discoveryOrderCaseMissingFaceAndCycleWrap() {
        List<String> order = new ArrayList<>();
        String name = "sunset";
        do {
            order.add(name);
            name = PanoramaManager.cyclePanorama(name);
        } while (!name.equals("sunset") && order.size() < 9);
        // sunset comes first, the other packs follow in case-insensitive order, and broken, which
        // lacks a face, is left out.
        assertEquals(List.of("sunset", "Alpha", "beta", "Tiles"), order);
        // Input is trimmed and matched ignoring case.
        assertEquals("beta", PanoramaManager.cyclePanorama(" ALPHA "));
        // A name not in the list steps to the first entry.
        assertEquals("sunset", PanoramaManager.cyclePanorama("broken"));
        assertEquals("Tiles", PanoramaManager.resolvePanoramaName("tiles"));
    }

    @Test
    void unknownStoredNameFallsBackToFirstAndIsSaved() throws Exception {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        config.setMainMenuPanoramaEnabled(true);
        config.setMainMenuPanorama("gone");
        config.save();
        // Opening a class_197 screen is enough for the stored name to be checked, replaced and
        // saved.
        mc.method_2112(new class_197());
        assertEquals("sunset", config.getMainMenuPanorama());
        Properties saved = new Properties();
        try (var in = Files.newInputStream(TestGame.configDir().resolve("animated_menu.properties"))) {
            saved.load(in);
        }
        assertEquals("sunset", saved.getProperty("mainMenuPanorama"));
    }

    @Test
    void cacheKeyFollowsAFaceFilesTime() throws Exception {
        int[] first = PanoramaManager.preparePanorama(mc, "beta").getTextureIds();
        Path file = ROOT.resolve("beta/panorama_3.png");
        FileTime time = Files.getLastModifiedTime(file);
        face("beta", "panorama_3.png", 0x0000FF);
        Files.setLastModifiedTime(file, time);
        // Face 3 is repainted but its old modification time is put back, so the same texture ids
        // and the old grey texel show that the cache key follows the time, not the content.
        assertArrayEquals(first, PanoramaManager.preparePanorama(mc, "beta").getTextureIds());
        assertTrue(near(0x808080, texel(first[3])));

        Files.setLastModifiedTime(file, FileTime.fromMillis(time.toMillis() + 5000));
        int[] again = PanoramaManager.preparePanorama(mc, "beta").getTextureIds();
        // Moving the time 5 s forward rebuilds the textures, so face 3 is now blue and face 0 is
        // still grey.
        assertTrue(near(0x0000FF, texel(again[3])));
        assertTrue(near(0x808080, texel(again[0])));
    }

    private static void face(String pack, String file, int rgb) throws Exception {
        // Faces are solid 8×8 images, which matches the 8 × 8 × 4 byte buffer in texel.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        Files.createDirectories(ROOT.resolve(pack));
        ImageIO.write(image, "png", ROOT.resolve(pack).resolve(file).toFile());
    }

    private static boolean near(int a, int b) {
        // Compares the blue, green and red bytes, and allows up to 40 difference in each. For
        // example 0x808080 and 0x9A8080 differ by 26 in red and count as near.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs((a >> s & 255) - (b >> s & 255)) > 40) {
                return false;
            }
        }
        return true;
    }

    private static int pixel(int x, int y) {
        ByteBuffer buf = BufferUtils.createByteBuffer(16);
        // OpenGL counts rows from the bottom, so y is flipped against field_2803.
        GL11.glReadPixels(x, mc.field_2803 - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        // Masking with 255 undoes the signed bytes before they are packed into 0xRRGGBB.
        return (buf.get(0) & 255) << 16 | (buf.get(1) & 255) << 8 | buf.get(2) & 255;
    }

    private static int texel(int id) {
        ByteBuffer buf = BufferUtils.createByteBuffer(8 * 8 * 4);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        // Reads mip level 0, and only the first texel is used because every face is a single
        // colour.
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        return (buf.get(0) & 255) << 16 | (buf.get(1) & 255) << 8 | buf.get(2) & 255;
    }
}
