/*
 * Runs the mod's in-game tweaks against a live test game, with a fresh "tweaks" world and default
 * config before each test. Most tests open a screen through draw, render one frame, and compare
 * the texts, positions and colours collected in class_34.drawn. The tests cover container label
 * colours and hiding, headings dropped from world screens, the pause menu text, hiding the
 * sleeping player, and the colour palettes resolved for a time and seed.
 */
package com.nortezo.animatedmenu.tweaks;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig.ContainerTextColor;
import com.nortezo.animatedmenu.config.AnimatedMenuTweaksScreen;
import java.util.List;
import net.minecraft.*;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class InGameTweaksTest {
    static Minecraft mc;
    /**
     * Shared config object for the whole class, so every setting a test changes stays in place
     * until world() resets it.
     */
    static AnimatedMenuConfig C;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
        C = AnimatedMenuConfig.get();
    }

    @BeforeEach
    void world() {
        // Resets the config before each test so toggles set by one test can't leak into the next.
        C.resetDefaults();
        mc.method_2120("tweaks", "Tweaks", 1L);
    }

    static List<class_34.Drawn> draw(class_32 screen) {
        mc.method_2112(screen);
        mc.render(0, 0, 0);
        // List.copyOf takes a snapshot, so the result keeps what this frame drew even if
        // class_34.drawn changes later.
        return List.copyOf(class_34.drawn);
    }

    static String texts(List<class_34.Drawn> d) {
        return String.join("|", d.stream().map(class_34.Drawn::text).toList());
    }

    @Test
    void containerLabelsTakeColourFromTweaksPageAndCraftingHidesAlone() {
        mc.method_2112(new AnimatedMenuTweaksScreen(null, null));
        // Clicks the option until its label ends in ": Red"; if the cycle never reaches Red, this
        // loop never ends.
        while (!TestGame.button(mc.field_2816, "Container Text Color").field_1372.endsWith(": Red")) {
            TestGame.click(mc, "Container Text Color");
        }
        // Coordinates are relative to the panel, because the ContainerScreen base translates by
        // the panel's top-left before drawing labels; 0xFF5555 is the same value the RED row of
        // the palette test expects.
        assertEquals(List.of(new class_34.Drawn("Crafting", 86, 16, 0xFF5555)), draw(new class_585()));
        assertEquals(List.of(new class_34.Drawn("Chest", 8, 6, 0xFF5555), new class_34.Drawn("Inventory", 8, 72, 0xFF5555)), draw(new class_516("Chest")));
        mc.method_2112(new AnimatedMenuTweaksScreen(null, null));
        TestGame.click(mc, "Hide Inventory Crafting Label");
        // With the crafting label hidden, class_585 draws nothing while class_524 still draws both
        // labels, so the toggle reaches only that one screen.
        assertEquals(List.of(), draw(new class_585()));
        assertEquals("Crafting|Inventory", texts(draw(new class_524())));
    }

    @ParameterizedTest
    @ValueSource(strings = {"class_516", "class_235", "class_264", "class_524", "class_585"})
    void removeAllContainerTextBeatsTheColour(String name) throws Exception {
        C.setContainerTextColor(ContainerTextColor.RED);
        Class<?> type = Class.forName("net.minecraft." + name);
        // class_516 needs a title, so it is built by hand; the other screens use their public
        // no-argument constructors.
        class_32 screen = (class_32) (name.equals("class_516") ? new class_516("Chest") : type.getConstructor().newInstance());
        List<class_34.Drawn> shown = draw(screen);
        assertFalse(shown.isEmpty());
        assertTrue(shown.stream().allMatch(d -> d.color() == 0xFF5555), shown::toString);
        // The hide toggle is set while the colour is still RED, so the empty result shows that
        // hiding wins over the colour.
        C.setHideContainerUiText(true);
        assertEquals(List.of(), draw(screen));
    }

    @Test
    void worldScreensLoseOnlyTheirHeading() {
        String create = texts(draw(new class_180(null)));
        // The texts must begin with the field label, so any heading drawn first would fail the
        // check.
        assertTrue(create.startsWith("World Name|New World_|Seed for the World Generator|"), create);
        // "Tweaks" is the world name given in world(), followed by "_".
        assertTrue(texts(draw(new class_341(null, "tweaks"))).startsWith("Enter Name|Tweaks_|Rename|"));
    }

    @Test
    void pauseMenuWhileSavingDropsOnlySavingText() {
        assertEquals("Game menu|Back to Game|Save and Quit to Title", texts(draw(new class_525())));
    }

    @ParameterizedTest
    @CsvSource({"true,false,Other", "true,true,Player|Other", "false,false,Player|Other"})
    void sleepingCameraPlayerHiddenOnlyInFirstPersonWithToggle(boolean toggle, boolean thirdPerson, String expected) {
        // Closes any screen so this frame renders the world and its players.
        mc.method_2112(null);
        ((class_54) mc.field_2807).sleeping = true;
        new class_54(mc.field_2804, "Other").sleeping = true;
        C.setHideSleepingPlayerSkin(toggle);
        // Each CSV row sets the camera mode for one frame: Player is dropped only when the toggle
        // is on and the view is first person.
        mc.field_2824.field_1442 = thirdPerson;
        mc.render(0, 0, 0);
        // Restores first person so later tests start from the default view.
        mc.field_2824.field_1442 = false;
        assertEquals(expected, String.join("|", mc.gameRenderer.playerRenderer.drawn.stream().map(p -> p.name).toList()));
    }

    @ParameterizedTest
    @CsvSource({
        "RED, 123.0, 7, FF5555", "SUNSET, 0, 0, FF3B30", "VOID, 0, 1524, 5B65CF", "BOTANICAL_ESCAPADE, 2, 0, 499730",
        "RAINBOW, 0, 0, FF0000", "RAINBOW, 5, 0, FF0000", "RAINBOW, 6.25, 0, 80FF00", "RAINBOW, 0, 1274, 80FF00"})
    void paletteColourAtTimeAndSeed(ContainerTextColor colour, double time, int seed, String rgb) {
        // RAINBOW gives FF0000 at times 0 and 5 and 80FF00 at 6.25, and seed 1274 at time 0 gives
        // the same colour as time 6.25 with seed 0.
        assertEquals(Integer.parseInt(rgb, 16), colour.resolveColor(time, seed));
    }
}
