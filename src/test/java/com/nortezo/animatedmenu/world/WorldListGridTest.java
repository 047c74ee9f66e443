/*
 * Tests the singleplayer world list drawn as cards. Two saves, Alpha and Beta, are written before
 * the game starts, and their icons are deleted before each test so every card begins with a letter
 * placeholder. Helpers run frames and read class_34.drawn, find a card's index from where its name
 * is drawn, and press the mouse for real through Robot at screen points scaled by 2. Writing an
 * icon.png is checked by the new entries in mc.field_2814.live. Selection is read from the
 * field_1374 of the Play and Delete buttons.
 */
package com.nortezo.animatedmenu.world;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;
import net.minecraft.class_34;
import net.minecraft.class_568;
import net.minecraft.class_591;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

/** The world list as cards: letter placeholders or icons, selection by a real mouse click on a card. */
class WorldListGridTest {
    static Minecraft mc;
    static Robot robot;

    @BeforeAll
    static void start() throws Exception {
        File saves = TestGame.GAME_DIR.resolve("saves").toFile();
        class_591.write(new File(saves, "alpha"), "LevelName", "Alpha");
        class_591.write(new File(saves, "beta"), "LevelName", "Beta");
        mc = TestGame.start();
        robot = new Robot();
    }

    @BeforeEach
    void noIcons() {
        // The return value of delete is ignored, so a save without an icon is simply left as it
        // is.
        for (String save : new String[] {"alpha", "beta"}) {
            TestGame.GAME_DIR.resolve("saves/" + save + "/icon.png").toFile().delete();
        }
    }

    static List<class_34.Drawn> frames(int count) {
        for (int i = 0; i < count; i++) {
            mc.runFrame();
        }
        return List.copyOf(class_34.drawn);
    }

    static boolean shown(String text) {
        return frames(2).stream().anyMatch(d -> d.text().equals(text));
    }

    /** Index of the card whose name is drawn, from where it is drawn. */
    static int card(String name) {
        // Cards are 203 apart; for example, a name drawn at x = 215 gives index 1.
        return frames(1).stream().filter(d -> d.text().equals(name)).findFirst().orElseThrow().x() / 203;
    }

    static void clickCard(int index) {
        // The left margin is 12, the card pitch 203, and the point sits 97 into the card at y 74;
        // card 1 gives x = 312, or 624 window pixels.
        clickAt(12 + index * 203 + 97, 74);
    }

    /** A real press and release at a point of the 427-wide screen (GUI scale 2). */
    static void clickAt(int x, int y) {
        robot.mouseMove(Display.getX() + x * 2, Display.getY() + y * 2);
        frames(3);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        frames(3);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        frames(3);
    }

    static Set<Integer> iconAdded(String save) throws Exception {
        // The entries added to live while the icon file is written and two frames run are the ones
        // it caused; a count of 1 means one new entry for that icon.
        Set<Integer> before = new HashSet<>(mc.field_2814.live);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", TestGame.GAME_DIR.resolve("saves/" + save + "/icon.png").toFile());
        frames(2);
        Set<Integer> added = new HashSet<>(mc.field_2814.live);
        added.removeAll(before);
        return added;
    }

    @Test
    void cardsShowPlaceholdersThenIconAndSelectOnClick() throws Exception {
        mc.method_2112(null);
        TestGame.click(mc, "Singleplayer");
        assertInstanceOf(class_568.class, mc.field_2816);
        assertTrue(shown("A") && shown("B"), "letter placeholders");
        // Play's field_1374 is false before any card is clicked; the click on Beta later turns it
        // true.
        assertFalse(TestGame.button(mc.field_2816, "Play").field_1374);
        assertEquals(1, iconAdded("alpha").size(), "icon uploaded");
        assertFalse(shown("A"), "icon instead of the letter");
        clickCard(card("Beta"));
        assertTrue(TestGame.button(mc.field_2816, "Play").field_1374 && TestGame.button(mc.field_2816, "Delete").field_1374);
        // The selected card's name is drawn in 0xFFFFFF.
        assertTrue(frames(1).stream().anyMatch(d -> d.text().equals("Beta") && d.color() == 0xFFFFFF), "Beta selected");
    }

    @Test
    void pressHeldWhileTheListOpensSelectsNothingUntilANewPress() {
        mc.method_2112(null);
        // The pointer is placed over where card 0 will be and pressed while the main menu is still
        // open, so the press is already down when the list appears.
        robot.mouseMove(Display.getX() + (12 + 97) * 2, Display.getY() + 74 * 2);
        frames(3);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        try {
            frames(3);
            TestGame.click(mc, "Singleplayer");
            frames(3);
            assertFalse(TestGame.button(mc.field_2816, "Play").field_1374, "held press selected a card");
        } finally {
            // Releasing in finally keeps the system mouse button from staying held if an assertion
            // fails.
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        frames(3);
        assertFalse(TestGame.button(mc.field_2816, "Play").field_1374);
        clickCard(0);
        assertTrue(TestGame.button(mc.field_2816, "Play").field_1374);
    }

    @Test
    @SuppressWarnings("unchecked")
    void pressOnTheButtonRowOverACardBelowTheViewportSelectsNothing() throws Exception {
        mc.method_2112(new class_568(null));
        Field saves = class_568.class.getDeclaredField("field_2436");
        saves.setAccessible(true);
        List<Object> list = (List<Object>) saves.get(mc.field_2816);
        for (int i = 0; i < 6; i++) {
            // Six more entries for the alpha folder make eight cards, pushing some below the
            // viewport under the button row.
            list.add(new class_591(TestGame.GAME_DIR.resolve("saves/alpha").toFile()));
        }
        // (109, 318) lies in card 0's column, on the Play button row.
        clickAt(109, 318);
        assertFalse(TestGame.button(mc.field_2816, "Play").field_1374, "card under the Play button selected");
    }

    @Test
    @SuppressWarnings("unchecked")
    void shrunkListDropsSelectionAndIcon() throws Exception {
        mc.method_2112(new class_568(null));
        // Card order isn't fixed, so the save whose card sits at index 1 is worked out from where
        // "Beta" is drawn.
        String last = card("Beta") == 1 ? "beta" : "alpha";
        clickCard(1);
        Set<Integer> icon = iconAdded(last);
        assertEquals(1, icon.size());
        Field saves = class_568.class.getDeclaredField("field_2436");
        saves.setAccessible(true);
        ((List<Object>) saves.get(mc.field_2816)).remove(1);
        frames(1);
        assertFalse(TestGame.button(mc.field_2816, "Play").field_1374, "selection gone");
        assertFalse(mc.field_2814.live.containsAll(icon), "removed save's icon deleted");
    }
}
