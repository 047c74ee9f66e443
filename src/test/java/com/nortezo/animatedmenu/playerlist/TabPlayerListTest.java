/*
 * Checks the Tab player list. Holding Tab sends /list to the stub server, and the reply becomes
 * panel rows with a count heading and skin faces while staying out of chat. Many reply formats are
 * parsed into names, and requests are limited by a timeout, a cooldown and the age of the last
 * snapshot. S is a single instance shared by all tests. connect gives each test a fresh handler,
 * world, player and empty chat, and age moves S's private timestamps back to stand for time
 * passing.
 */
package com.nortezo.animatedmenu.playerlist;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.*;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

class TabPlayerListTest {
    static final TabPlayerListService S = TabPlayerListService.getInstance();
    static Minecraft mc;
    class_219 h;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void connect() {
        mc.networkHandler = null;
        // A tick with no network handler clears the last test's state, since disconnecting drops
        // the snapshot, as the first test's end shows.
        S.tick(mc, false);
        h = mc.networkHandler = new class_219(mc);
        class_18 world = new class_18(null, "", 0);
        world.isRemote = true;
        mc.method_2115(world, "", new class_40(world, "Me"));
        mc.inGameHud.chat.clear();
    }

    @Test
    void heldTabFetchesListIntoPanelWithFacesAndKeepsReplyOutOfChat() throws Exception {
        h.server.answers.put("/list", "§7[Server] Connected players: §aAlice§r, Bob");
        // Paints the 8×8 block at (8, 8) red, the head front in the skin layout.
        BufferedImage skin = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64; i++) {
            skin.setRGB(8 + i % 8, 8 + i / 8, 0xFFFF0000);
        }
        Robot robot = new Robot();
        robot.mouseMove(Display.getX() + 100, Display.getY() + 100);
        run(3);
        // A real Tab key press goes through Robot, and the finally block releases it so a failed
        // assertion does not leave the key held.
        robot.keyPress(KeyEvent.VK_TAB);
        try {
            run(40);
            // Only Alice gets a skin, so her face is red and Bob's is not.
            mc.field_2814.downloads.put(S.getSkinUrl("Alice"), skin);
            mc.render(0, 0, 0);
            assertEquals(List.of("/list"), h.server.received);
            // The heading counts the names, and Alice keeps her formatting codes.
            assertEquals(List.of("Online Players (2)", "§aAlice", "Bob"), texts());
            assertEquals(List.of(), mc.inGameHud.chat);
            assertEquals(0xFF0000, face(class_34.drawn.get(1)));
            assertNotEquals(0xFF0000, face(class_34.drawn.get(2)));
        } finally {
            robot.keyRelease(KeyEvent.VK_TAB);
        }
        run(60);
        mc.render(0, 0, 0);
        assertEquals(List.of(), texts());
        h.server.spawn("Carol");
        // Spawning Carol twice must request her skin only once.
        h.server.spawn("Carol");
        run(5);
        assertEquals(1, mc.field_2814.requested.get(S.getSkinUrl("Carol")));
        mc.networkHandler = null;
        mc.render(0, 0, 0);
        // Clearing the handler drops the pending skin requests and the snapshot.
        assertEquals(List.of(), List.copyOf(mc.field_2814.requested.keySet()));
        assertFalse(S.hasSnapshot());
    }

    /**
     * The rows cover several formats. A list shorter than the count line is cut to that count, so
     * 2 gives Alice and Bob and 1 gives Alice. A zero count or "No players online" gives no names.
     * Bracketed prefixes are stripped, commas and semicolons both separate names, and a name
     * without a colour code takes the last one seen, so Cy becomes §9Cy. Names that repeat
     * ignoring case keep their first spelling. A plain chat line stays in chat.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "§7[Server] Connected players: §aAlice§r, Bob|§aAlice,Bob",
        "There are 2 of a max 20 players online: Alice, Bob|Alice,Bob",
        "There are 2 out of maximum 20 players online.\\nPlayers: Alice, Bob, Carol|Alice,Bob",
        "There are 0 out of maximum 20 players online.|''",
        "There are 0 of a max 20 players online:|''",
        "No players online|''",
        "[A] (B) §eOnline players (3): §cAl_1, §9Bob; Cy|§cAl_1,§9Bob,§9Cy",
        "Connected players: Alice, alice, ALICE, Bob|Alice,Bob",
        "There are 1 of a max 20 players online: Alice, Bob|Alice",
        "<Steve> hello there|chat"})
    void replyLinesGiveNames(String lines, String names) {
        h.server.answers.put("/list", lines.replace("\\n", "\n"));
        // One held tick sends /list, and h.tick() then delivers the stub's answer.
        S.tick(mc, true);
        h.tick();
        if (names.equals("chat")) {
            assertEquals(List.of(lines), mc.inGameHud.chat);
            assertFalse(S.hasSnapshot());
        } else {
            assertEquals(List.of(), mc.inGameHud.chat);
            assertEquals(names, S.getPlayers().stream().map(TabPlayerListService.PlayerEntry::getDisplayName).collect(Collectors.joining(",")));
        }
    }

    @Test
    void timeoutCooldownAndStaleSnapshotGateRequests() throws Exception {
        S.tick(mc, true);
        // A second held tick while a reply is awaited sends nothing.
        S.tick(mc, true);
        assertEquals(1, h.server.received.size());
        age("awaitingUntilMs", 4600);
        age("lastRequestMs", 4600);
        // After 4.6 s with no reply, the held tick asks again.
        S.tick(mc, true);
        assertEquals(2, h.server.received.size());
        h.server.say("Connected players: Alice");
        h.tick();
        assertEquals(List.of(), mc.inGameHud.chat);
        age("lastSnapshotMs", 2000);
        age("lastRequestMs", 2000);
        press();
        // A new press 2 s after the last request sends nothing, and at 2.6 s a press does send, so
        // the press cooldown lies between these two values.
        assertEquals(2, h.server.received.size());
        age("lastRequestMs", 600);
        press();
        assertEquals(3, h.server.received.size());
        h.server.say("Connected players: Alice");
        h.tick();
        age("lastRequestMs", 3000);
        age("lastSnapshotMs", 14000);
        S.tick(mc, true);
        // A held tick with a snapshot 14 s old sends nothing, while at 16 s it does, so the stale
        // limit lies between 14 and 16 s.
        assertEquals(3, h.server.received.size());
        age("lastSnapshotMs", 2000);
        S.tick(mc, true);
        assertEquals(4, h.server.received.size());
    }

    static void press() {
        // A released tick followed by a held one counts as a fresh press.
        S.tick(mc, false);
        S.tick(mc, true);
    }

    static void age(String name, long ms) throws Exception {
        Field f = TabPlayerListService.class.getDeclaredField(name);
        f.setAccessible(true);
        // Subtracting from the stored time makes that event look ms older.
        f.setLong(S, f.getLong(S) - ms);
    }

    static List<String> texts() {
        return class_34.drawn.stream().map(class_34.Drawn::text).toList();
    }

    static int face(class_34.Drawn row) {
        // The scale converts panel row coordinates to window pixels for the read below.
        int scale = mc.field_2802 / new class_564(mc.field_2824, mc.field_2802, mc.field_2803).method_1857();
        ByteBuffer px = BufferUtils.createByteBuffer(4);
        // Samples 6 units left of the row text and 3 down, with y flipped because OpenGL rows
        // start at the bottom.
        GL11.glReadPixels((row.x() - 6) * scale, mc.field_2803 - (row.y() + 3) * scale, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, px);
        return (px.get(0) & 255) << 16 | (px.get(1) & 255) << 8 | px.get(2) & 255;
    }

    static void run(int frames) {
        for (int i = 0; i < frames; i++) {
            mc.runFrame();
        }
    }
}
