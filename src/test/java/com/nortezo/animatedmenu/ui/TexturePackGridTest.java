/*
 * Tests the texture pack screen class_194 as a grid of cards. Some tests drive the live game
 * window with real mouse presses through java.awt.Robot. Others call private animatedMenu$ methods
 * and read fields by reflection to check the layout, description wrapping, scrollbar dragging,
 * hover scaling and reloads. Three packs, Alpha, Beta and Gamma, are written as folders before the
 * game starts. Tests that add packs delete them again in finally blocks.
 */
package com.nortezo.animatedmenu.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import net.minecraft.*;
import net.minecraft.client.Minecraft;
import net.modificationstation.stationapi.api.client.resource.ReloadableAssetsManager;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lwjgl.opengl.Display;

class TexturePackGridTest {
    static final Path PACKS = TestGame.GAME_DIR.resolve("texturepacks");
    static final ReloadableAssetsManager ASSETS = ReloadableAssetsManager.INSTANCE;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        for (String n : List.of("Alpha", "Beta", "Gamma")) {
            // Each pack is a folder holding pack.txt with two lines of text.
            Files.writeString(Files.createDirectories(PACKS.resolve(n)).resolve("pack.txt"), n + " look\nby me");
        }
        mc = TestGame.start();
    }

    @Test
    void realMouseClickOnSecondCardSelectsItAndReloads() throws Exception {
        TestGame.click(mc, "Texture Packs");
        class_32 screen = mc.field_2816;
        // scale is the display width divided by the screen width, which turns screen coordinates
        // into window pixels for Robot. The two reload counters are read first so the click can be
        // checked to add exactly one of each.
        int scale = mc.field_2802 / screen.field_152, reloads = mc.field_2814.reloads, assets = ASSETS.getCompletedReloads();
        Robot robot = new Robot();
        robot.mouseMove(Display.getX() + 300 * scale, Display.getY() + 60 * scale);
        // Frames run between the move, the press and the release, so the game loop gets a chance
        // to handle each input on its own.
        run(5);
        List<class_285> packs = mc.field_2768.method_1000();
        // Checks that Beta is drawn, so the click at (300, 60) has a card to land on.
        assertTrue(class_34.drawn.stream().anyMatch(d -> d.text().equals("Beta")));
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        run(3);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        run(3);
        assertSame(packs.get(1), mc.field_2768.field_1175);
        assertEquals(reloads + 1, mc.field_2814.reloads);
        assertEquals(assets + 1, ASSETS.getCompletedReloads());
        // A single click adds exactly one texture reload and one asset reload, and the pack order
        // stays the same.
        assertEquals("[Alpha, Beta, Gamma]", ASSETS.getPacks().toString());
    }

    @Test
    void pressOnTheButtonRowOverACardBelowTheViewportKeepsTheSelection() throws Exception {
        List<Path> extra = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four empty extra packs make seven in all, so a card sits below the viewport under
            // the button row.
            extra.add(Files.createDirectories(PACKS.resolve("Pack" + i)));
        }
        try {
            mc.field_2768.method_998();
            mc.method_2112(new class_194(null));
            class_285 selected = mc.field_2768.field_1175;
            int reloads = mc.field_2814.reloads;
            Robot robot = new Robot();
            // The point (100, 322) is multiplied by a fixed scale of 2 and lies on the button row,
            // over a card that is scrolled out of view.
            robot.mouseMove(Display.getX() + 100 * 2, Display.getY() + 322 * 2);
            run(3);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            run(3);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            run(3);
            assertSame(selected, mc.field_2768.field_1175);
            // Neither the selection nor the reload count may change when the press lands on the
            // buttons.
            assertEquals(reloads, mc.field_2814.reloads);
        } finally {
            for (Path p : extra) {
                // Runs even when an assertion fails; Files.delete succeeds here only because the
                // folders are still empty.
                Files.delete(p);
            }
            mc.field_2768.method_998();
        }
    }

    @ParameterizedTest
    @CsvSource({"100,1,1,120,0", "200,5,1,171,235", "427,5,2,195,75", "640,5,3,198,0", "640,13,3,198,235"})
    void columnsCellWidthAndMaxScroll(int width, int packs, int columns, int cellWidth, float maxScroll) throws Exception {
        TexturePackGridLayout layout = layout(screen(width), packs);
        assertEquals(columns, layout.columns);
        assertEquals(cellWidth, layout.cellWidth);
        assertEquals(maxScroll, layout.maxScroll);
    }

    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "one two;;one two", "aaaa bbbb;cccc;aaaa bbbb|cccc", "abcdefghijklmno;;abcdefg...",
        "aaaa bbbb cccc dddd eeee ffff gggg hhhh;zz;aaaa bbbb|cccc dddd|eeee ff..."})
    void descriptionWrapsToThreeLinesWithEllipsis(String first, String second, String expected) throws Exception {
        // Each row gives the two description lines, with 60 and 3 as the last arguments; the lines
        // are word-wrapped, and a word or a line that runs over is cut and ends with "...".
        assertEquals(expected, String.join("|", (List<String>) call(screen(427), "animatedMenu$buildDescriptionLines", first, second, 60, 3)));
    }

    @ParameterizedTest
    @CsvSource({"13,40,96,197.5", "13,150,150,336.808", "13,185,185,395", "100,100,100,1614.7368"})
    void scrollbarThumbAndDragMapping(int packs, int pressY, int dragY, float scroll) throws Exception {
        class_194 screen = screen(427);
        TexturePackGridLayout layout = layout(screen, packs);
        call(screen, "animatedMenu$startScrollbarDrag", 420, pressY, layout);
        call(screen, "animatedMenu$updateScrollbarDrag", dragY, layout);
        assertEquals(scroll, field(screen, "animatedMenu$packScroll"), 0.01f);
    }

    @ParameterizedTest
    @CsvSource({"2.0,1.07705", "1.05,1.05"})
    void hoverGrowthIsCappedByTheGaps(float hoverScale, float expected) throws Exception {
        AnimatedMenuConfig.get().setHoverScale(hoverScale);
        // The hover lasts 0.05 s, well inside the 30 frames of 16 ms each, so the scale has
        // settled before it is read.
        AnimatedMenuConfig.get().setHoverDurationSeconds(0.05f);
        class_194 screen = screen(427);
        for (int i = 0; i < 30; i++, TestGame.sleep(16)) {
            screen.method_118(100, 60, 0);
        }
        Map<?, Float> scales = field(screen, "animatedMenu$packHoverScales");
        // The largest value in the map is the scale of the card under the mouse at (100, 60).
        assertEquals(expected, Collections.max(scales.values()), 1e-4f);
    }

    @Test
    void failedAssetReloadIsStillFollowedByTextureReload() throws Exception {
        // Three bytes are not a valid zip, so the asset reload fails and its counter stays the
        // same, yet the texture reload still goes up by one.
        Path broken = Files.write(PACKS.resolve("Broken.zip"), new byte[] {1, 2, 3});
        try {
            int reloads = mc.field_2814.reloads, assets = ASSETS.getCompletedReloads();
            call(screen(427), "animatedMenu$applyTexturePackInstantly");
            assertEquals(assets, ASSETS.getCompletedReloads());
            assertEquals(reloads + 1, mc.field_2814.reloads);
        } finally {
            Files.delete(broken);
        }
    }

    static void run(int frames) {
        for (int i = 0; i < frames; i++) {
            mc.runFrame();
        }
    }

    static class_194 screen(int width) {
        class_194 screen = new class_194(null);
        // Sets up the screen with the game, the given width and 240.
        screen.method_125(mc, width, 240);
        return screen;
    }

    static TexturePackGridLayout layout(class_194 screen, int packs) throws Exception {
        return (TexturePackGridLayout) call(screen, "animatedMenu$layout", 0, 0, packs);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Finds a method by name alone and takes the first match. invoke unboxes the Object
        // arguments into the parameter types, and a type that doesn't match throws
        // IllegalArgumentException.
        Method method = Arrays.stream(class_194.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        var field = class_194.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
