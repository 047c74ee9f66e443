// Stand-in for the game's in-game HUD (class_588): keeps the chat lines and draws the last ten.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

public class class_588 extends class_584 {
    private final Minecraft field_2547;
    /** Chat lines passed on by the network handler, oldest first. */
    public final List<String> chat = new CopyOnWriteArrayList<>();

    public class_588(Minecraft mc) {
        field_2547 = mc;
    }

    public void method_1946(float tickDelta, boolean screenOpen, int mouseX, int mouseY) {
        class_34 font = field_2547.field_2815;
        if (font != null) {
            int bottom = new class_564(field_2547.field_2824, field_2547.field_2802, field_2547.field_2803).method_1858() - 48;
            for (int i = 0; i < Math.min(10, chat.size()); i++) {
                this.method_1937(font, chat.get(chat.size() - 1 - i), 2, bottom - i * 9, 0xFFFFFF);
            }
        }
    }
}
