/*
 * Checks UI fonts loaded from PNG files in animated_menu_fonts. Choosing a font with the UI Font
 * button rebuilds field_2815, so text widths follow the glyph widths in the image. Images that are
 * not 128×128, are empty or cannot be decoded are skipped in favour of a bundled file with the
 * same id. Cycling goes default, bundled, then user fonts, dropping names that repeat when case is
 * ignored. A failing texture upload falls back to the default font and saves that choice. png
 * builds fonts with known widths, emptyFontFolder clears the user folder before each test, and
 * bundledFonts and removeBundled add and remove files in the mod's own assets folder.
 */
package com.nortezo.animatedmenu.font;

import static com.nortezo.animatedmenu.font.AnimatedMenuFontManager.DEFAULT_FONT_ID;
import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_322;
import net.minecraft.class_76;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnimatedMenuFontTest {
    private static final Path FONTS = TestGame.configDir().resolve("animated_menu_fonts");
    private static final String TEXT = "Hello World";

    /** A font whose glyph for character c is c % 6 + 1 pixels wide, so its drawn width is c % 6 + 2. */
    private static byte[] png(int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Glyphs are drawn only for size 128, so png(64) gives a blank image of the wrong size.
        // Character c uses the 8×8 cell at column c % 16 and row c / 16, lit on row 3 from pixel 0
        // to pixel c % 6. For example 'H' (72) gets 1 pixel and a drawn width of 2.
        for (int c = 0; size == 128 && c < 256; c++) {
            for (int col = 0; col <= c % 6; col++) {
                image.setRGB(c % 16 * 8 + col, c / 16 * 8 + 3, 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @BeforeEach
    void emptyFontFolder() throws Exception {
        AnimatedMenuFontManager.ensureFontsDirectory();
        try (var files = Files.list(FONTS)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
    }

    @Test
    void fontChosenOnSettingsPageRebuildsTheRendererFromItsImage() throws Exception {
        Files.write(FONTS.resolve("Wide.png"), png(128));
        // Starts at 4 for the space, which the default renderer also counts as 4 in the 10 × 6 + 4
        // check. Each letter then adds its own c % 6 + 2.
        int expected = 4;
        for (char c : "HelloWorld".toCharArray()) {
            expected += c % 6 + 2;
        }
        Minecraft minecraft = TestGame.start();
        // The default renderer gives 6 for each of the 10 letters plus 4 for the space, which is
        // 64.
        assertEquals(10 * 6 + 4, minecraft.field_2815.method_1901(TEXT));
        TestGame.click(minecraft, "Mods");
        while (!TestGame.button(minecraft.field_2816, "UI Font").field_1372.equals("UI Font: Wide")) {
            TestGame.click(minecraft, "UI Font");
        }
        assertEquals(expected, minecraft.field_2815.method_1901(TEXT));
        // The open screen must hold the new renderer object after the switch.
        assertSame(minecraft.field_2815, minecraft.field_2816.field_156, "the open screen is laid out again");
        assertTrue(Files.readString(TestGame.configDir().resolve("animated_menu.properties")).contains("uiFontId=Wide"));
        minecraft.method_2129();
    }

    @Test
    void fileOfOtherSizeEmptyOrUndecodableIsSkipped() throws Exception {
        Path bundled = bundledFonts();
        try {
            // A 64×64 image, an empty file and plain text each keep the stored id Bad but yield no
            // stream.
            for (byte[] bad : List.of(png(64), new byte[0], "not an image".getBytes())) {
                Files.write(FONTS.resolve("Bad.png"), bad);
                AnimatedMenuConfig.get().setUiFontId("Bad");
                AnimatedMenuConfig.get().save();
                assertEquals("Bad", AnimatedMenuConfig.get().getUiFontId());
                assertNull(AnimatedMenuFontManager.getSelectedFontStream());
            }
            Files.write(bundled.resolve("Bad.png"), png(128));
            try (InputStream in = AnimatedMenuFontManager.getSelectedFontStream()) {
                // png(128) is deterministic, so byte equality shows the stream came from the
                // bundled copy.
                assertArrayEquals(png(128), in.readAllBytes(), "the bad user file gives way to the bundled one");
            }
        } finally {
            removeBundled(bundled);
        }
    }

    @Test
    void cyclesDefaultThenBundledThenUserDroppingCaseDuplicates() throws Exception {
        Path bundled = bundledFonts();
        try {
            Files.write(bundled.resolve("Bundled.png"), png(128));
            // bundled.PNG repeats the bundled id ignoring case, notes.txt is not a PNG, and alpha
            // and Zed are left to be sorted.
            for (String name : List.of("bundled.PNG", "Zed.png", "alpha.png", "notes.txt")) {
                Files.write(FONTS.resolve(name), png(128));
            }
            List<String> order = new ArrayList<>();
            String id = DEFAULT_FONT_ID;
            do {
                order.add(id);
                id = AnimatedMenuFontManager.nextFontId(id);
            } while (!id.equals(DEFAULT_FONT_ID) && order.size() < 10);
            // alpha comes before Zed, so the sort ignores case, since 'Z' comes before 'a' in
            // plain character order.
            assertEquals(List.of(DEFAULT_FONT_ID, "Bundled", "alpha", "Zed"), order);
            assertEquals("Zed", AnimatedMenuFontManager.normalizeFontId("ZED"));
            assertEquals(DEFAULT_FONT_ID, AnimatedMenuFontManager.normalizeFontId("gone"));
            assertEquals("Default", AnimatedMenuFontManager.getDisplayName("gone"));
            // An unknown id is treated as the default, so the step after it is the first bundled
            // font.
            assertEquals("Bundled", AnimatedMenuFontManager.nextFontId("gone"));
        } finally {
            removeBundled(bundled);
        }
    }

    @Test
    void rendererFailureFallsBackToDefaultAndSaves() throws Exception {
        Files.write(FONTS.resolve("Wide.png"), png(128));
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        config.setUiFontId("Wide");
        config.save();
        Minecraft minecraft = new Minecraft();
        minecraft.field_2824 = new class_322();
        // Overriding method_1088 to throw makes building the chosen font fail inside
        // applySelectedFont.
        minecraft.field_2814 = new class_76() {
            @Override
            public int method_1088(BufferedImage image) {
                throw new IllegalStateException("font texture upload failed");
            }
        };
        AnimatedMenuFontManager.applySelectedFont(minecraft);
        assertEquals(DEFAULT_FONT_ID, config.getUiFontId());
        assertTrue(Files.readString(TestGame.configDir().resolve("animated_menu.properties")).contains("uiFontId=" + DEFAULT_FONT_ID));
        // Even after the failure, field_2815 is built and measures text with the default widths.
        assertEquals(10 * 6 + 4, minecraft.field_2815.method_1901(TEXT));
    }

    private static Path bundledFonts() throws Exception {
        // Uses the mod's first root path so files written here are found as bundled fonts.
        Path root = FabricLoader.getInstance().getModContainer("animated_menu").orElseThrow().getRootPaths().get(0);
        return Files.createDirectories(root.resolve("assets/animated_menu/fonts"));
    }

    private static void removeBundled(Path dir) throws Exception {
        Files.deleteIfExists(dir.resolve("Bundled.png"));
        // Removes the only two files these tests add, then the folder itself.
        Files.deleteIfExists(dir.resolve("Bad.png"));
        Files.deleteIfExists(dir);
    }
}
