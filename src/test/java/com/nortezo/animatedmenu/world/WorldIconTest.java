/*
 * Tests when the game writes a save's 64×64 icon.png. play starts the save, places the player over
 * a 3×3 block of chunks, and counts the frames rendered until the file appears, stopping at 300.
 * Readiness comes from the loaded chunks, the block under the player, and a debug string, which a
 * class_471 subclass can fix through method_1551. An icon that already exists must stay byte for
 * byte the same.
 */
package com.nortezo.animatedmenu.world;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import net.minecraft.class_18;
import net.minecraft.class_471;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** World icons: captured from the frame once the started world looks ready, else after the wait; never over a usable one. */
class WorldIconTest {
    static Minecraft mc;
    static class_471 host;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
        // Keeps the real class_471 so play can put it back when no debug string is given.
        host = mc.field_2805;
    }

    static File icon(String save) {
        return TestGame.GAME_DIR.resolve("saves/" + save + "/icon.png").toFile();
    }

    /** Starts the save as the game does, fills the world around the player, renders until its icon appears: the frames taken. */
    static int play(String save, boolean allChunks, int topBlock, String debug) {
        mc.method_2120(save, save, 0L);
        mc.field_2805 = debug == null ? host : new class_471(mc) {
            @Override
            public String method_1551() {
                return debug;
            }
        };
        class_18 world = mc.field_2804;
        // The player stands at the centre of block (8, 8), directly above the block that topBlock
        // sets at y 63.
        mc.field_2806.field_1600 = 8.5;
        mc.field_2806.field_1601 = 64;
        mc.field_2806.field_1602 = 8.5;
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                // With allChunks false, the cx = 1 column is skipped, so three of the nine chunks
                // are never loaded.
                if (allChunks || cx != 1) {
                    world.loadChunk(cx, cz);
                }
            }
        }
        if (topBlock != 0) {
            world.setBlock(8, 63, 8, topBlock);
        }
        int frames = 0;
        // A return of 300 means the icon never appeared within the cap.
        while (!icon(save).exists() && frames < 300) {
            mc.render(0, 0, 0);
            frames++;
        }
        return frames;
    }

    @Test
    void startedWorldGetsItsIconFromTheFrame() throws Exception {
        // The host's counters are set to 20 of 300 for this test.
        host.compiled = 20;
        host.total = 300;
        assertTrue(play("first", true, 2, null) < 30, "captured once ready");
        BufferedImage image = ImageIO.read(icon("first"));
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());
        // getRGB returns ARGB, so the low byte is blue, bits 8 to 15 green and bits 16 to 23 red.
        int sky = image.getRGB(32, 4), ground = image.getRGB(32, 60);
        assertTrue((sky & 0xFF) > (sky >> 16 & 0xFF), "sky on top");
        assertTrue((ground >> 8 & 0xFF) > (ground & 0xFF), "ground below");
    }

    /**
     * Per the rows, "C: 8/300" with no ". F" part counts as ready, while 7/300, 14/1000, a missing
     * chunk or topBlock 0 are not.
     */
    @ParameterizedTest
    @CsvSource({
        "ready-no-dot, true, 2, 'C: 8/300', true",
        "missing-chunk, false, 2, 'C: 20/300. F: 0', false",
        "top-block-0, true, 0, 'C: 20/300. F: 0', false",
        "few-compiled, true, 2, 'C: 7/300. F: 0', false",
        "few-no-dot, true, 2, 'C: 7/300', false",
        "few-of-many, true, 2, 'C: 14/1000. F: 0', false"})
    void readinessDecidesWhenTheIconIsTaken(String save, boolean allChunks, int topBlock, String debug, boolean ready) {
        int frames = play(save, allChunks, topBlock, debug);
        assertTrue(icon(save).isFile(), "captured at last");
        assertEquals(ready, frames < 30, "frames taken: " + frames);
        // A save that isn't ready may still be captured, but only after at least 100 frames.
        assertTrue(ready || frames >= 100, "fallback only after the wait: " + frames);
    }

    @Test
    void existingIconIsLeftAlone() throws Exception {
        File file = icon("kept");
        file.getParentFile().mkdirs();
        // The 2×2 image differs from any 64×64 capture, so a byte comparison after 260 more frames
        // would show an overwrite.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        byte[] before = Files.readAllBytes(file.toPath());
        play("kept", true, 2, "C: 20/300. F: 0");
        for (int i = 0; i < 260; i++) {
            mc.render(0, 0, 0);
        }
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
