// Stand-in for the game's client network handler (class_219); its nested Server is a plain game-server stand-in in the same process.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

public class class_219 {
    private final Minecraft field_1972;
    public final Server server = new Server();

    public class_219(Minecraft mc) {
        field_1972 = mc;
    }

    /** Handles the packets the server has sent since the last tick, as the game does each tick. */
    public void tick() {
        for (Object packet; (packet = server.outbox.poll()) != null; ) {
            if (packet instanceof class_340 chat) {
                method_1431(chat);
            } else {
                method_1451((class_272) packet);
            }
        }
    }

    /** A chat line: passed on to the HUD's chat. */
    public void method_1431(class_340 packet) {
        field_1972.inGameHud.chat.add(packet.field_1270);
    }

    /** Another player came into view: it joins the world. */
    public void method_1451(class_272 packet) {
        new class_54(field_1972.field_2804, packet.field_1115);
    }

    /** The server: records the chat lines the player sends and queues packets for the client's next tick. */
    public static final class Server {
        /** Lines the player sent, in order. */
        public final List<String> received = new CopyOnWriteArrayList<>();
        /** Automatic answers: a received line -> reply lines (split at '\n'), queued at once. */
        public final Map<String, String> answers = new ConcurrentHashMap<>();
        private final Queue<Object> outbox = new ConcurrentLinkedQueue<>();

        void receive(String line) {
            received.add(line);
            String answer = answers.get(line);
            if (answer != null) {
                for (String reply : answer.split("\n")) {
                    say(reply);
                }
            }
        }

        /** Queues a chat line for the client. */
        public void say(String line) {
            outbox.add(new class_340(line));
        }

        /** Queues a player-spawn packet for the client. */
        public void spawn(String name) {
            outbox.add(new class_272(name));
        }
    }
}
