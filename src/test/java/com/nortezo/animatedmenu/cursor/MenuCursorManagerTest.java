/*
 * Checks the menu cursor setting: picking a cursor with the settings button stores its id, a
 * native LWJGL cursor is set while field_2816 is non-null and removed once it is null, and ids are
 * normalized and cycled. Cycling goes from vanilla, through the bundled ids in alphabetical order,
 * to PNG files from the animated_menu_cursors folder, and then back to vanilla.
 */
package com.nortezo.animatedmenu.cursor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

class MenuCursorManagerTest {
    private static final Path CURSORS = TestGame.configDir().resolve("animated_menu_cursors");

    @Test
    void cursorChosenOnSettingsPageShowsWhileAScreenIsOpen() {
        Minecraft minecraft = TestGame.start();
        TestGame.click(minecraft, "Mods");
        // Each click moves one step in the cycle, so this clicks until the label shows
        // goldenapple.
        while (!TestGame.button(minecraft.field_2816, "Menu Cursor").field_1372.equals("Menu Cursor: goldenapple")) {
            TestGame.click(minecraft, "Menu Cursor");
        }
        assertEquals("goldenapple", AnimatedMenuConfig.get().getCursorSpriteId());

        minecraft.method_2137();
        Cursor shown = Mouse.getNativeCursor();
        assertNotNull(shown);
        minecraft.method_2137();
        // A second method_2137 call must leave the very same Cursor object in place.
        assertSame(shown, Mouse.getNativeCursor(), "the cursor is kept, not rebuilt every tick");

        minecraft.field_2816 = null;
        // With field_2816 cleared, the next method_2137 call takes the native cursor away.
        minecraft.method_2137();
        assertNull(Mouse.getNativeCursor());
        minecraft.method_2129();
    }

    @Test
    void normalizesLegacyNamesCaseAndUnknownIds() throws Exception {
        Files.createDirectories(TestGame.configDir());
        Files.writeString(TestGame.configDir().resolve("animated_menu.properties"), "cursorSprite=DIAMOND_SWORD\n");
        // Waits past the 250 ms reload interval so get() reads the line just written.
        TestGame.sleep(300);
        // Legacy upper-case names with underscores become lower case with the underscores removed,
        // here DIAMOND_SWORD to diamondsword.
        assertEquals("diamondsword", AnimatedMenuConfig.get().getCursorSpriteId());

        assertEquals("snowyblue", MenuCursorManager.normalizeCursorId("SNOWY_BLUE"));
        assertEquals("goldenapple", MenuCursorManager.normalizeCursorId("GOLDEN_APPLE"));
        assertEquals("hand", MenuCursorManager.normalizeCursorId("HAND"));
        // Unknown, blank and null input all fall back to the vanilla id.
        for (String vanilla : new String[] {"VANILLA", "nothing_like_it", " ", null}) {
            assertEquals(MenuCursorManager.VANILLA_CURSOR_ID, MenuCursorManager.normalizeCursorId(vanilla));
        }
        assertEquals("Vanilla", MenuCursorManager.getDisplayName("VANILLA"));
    }

    @Test
    void cyclesVanillaThenBundledThenUserFilesAndWraps() throws Exception {
        Files.createDirectories(CURSORS);
        // Zed.png is a real bundled image copied under a user name, HAND.png clashes with the
        // bundled id hand, and notes.txt is not a PNG.
        Files.copy(MenuCursorManagerTest.class.getResourceAsStream("/assets/animated_menu/cursors/hand.png"), CURSORS.resolve("Zed.png"));
        Files.writeString(CURSORS.resolve("HAND.png"), "a duplicate of a bundled id");
        Files.writeString(CURSORS.resolve("notes.txt"), "not a cursor");

        List<String> order = new ArrayList<>();
        String id = MenuCursorManager.VANILLA_CURSOR_ID;
        do {
            order.add(id);
            id = MenuCursorManager.nextCursorId(id);
        } while (!id.equals(MenuCursorManager.VANILLA_CURSOR_ID));
        // hand appears once, so a user file whose name matches a bundled id ignoring case is not
        // listed again, and notes.txt is skipped. The user file keeps its own case and comes after
        // the bundled ids.
        assertEquals(List.of(MenuCursorManager.VANILLA_CURSOR_ID, "chrome", "dark", "diamondsword", "goldenapple",
            "hand", "snowyblue", "void", "Zed"), order);
        // A lookup ignores case but returns the id as it is stored.
        assertEquals("Zed", MenuCursorManager.normalizeCursorId("zed"));
    }
}
