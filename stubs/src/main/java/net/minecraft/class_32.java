// Stand-in for the game's GUI screen (class_32): layout, button drawing, click/release dispatch, Esc.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.lwjgl.input.Keyboard;

public class class_32 extends class_584 {
    public Minecraft field_151;
    public int field_152, field_153;
    protected List<class_33> field_154 = new ArrayList<>();
    public class_34 field_156;
    private class_33 pressed;

    public void method_125(Minecraft minecraft, int width, int height) {
        field_151 = minecraft;
        field_156 = minecraft.field_2815;
        field_152 = width;
        field_153 = height;
        field_154.clear();
        method_119();
    }

    /** Lays out the buttons. */
    public void method_119() {
    }

    /** A button was clicked. */
    protected void method_120(class_33 button) {
    }

    public void method_118(int mouseX, int mouseY, float tickDelta) {
        for (class_33 button : field_154) {
            button.method_1186(field_151, mouseX, mouseY);
        }
    }

    /** The background: a shade over the world, else a plain dark fill. */
    public void method_134() {
        method_1932(0, 0, field_152, field_153, field_151 != null && field_151.field_2804 != null ? 0xA0101010 : 0xFF3B2E25);
    }

    /** The buttons, for a run to read. */
    public List<class_33> buttons() {
        return field_154;
    }

    /** Host input: a mouse press at GUI coordinates. */
    public void mouseClicked(int x, int y, int button) {
        for (class_33 b : new ArrayList<>(field_154)) {
            if (button == 0 && b.method_1189(field_151, x, y)) {
                pressed = b;
                method_120(b);
                return;
            }
        }
    }

    /** Host input: a mouse release; the button pressed gets method_1185. */
    public void mouseReleased(int x, int y, int button) {
        if (pressed != null && button == 0) {
            pressed.method_1185(x, y);
            pressed = null;
        }
    }

    /** Host input: a key typed. */
    public void keyPressed(char c, int key) {
        if (key == Keyboard.KEY_ESCAPE) {
            field_151.method_2112(null);
        }
    }

    /** Host tick, 20 times a second while open. */
    public void tick() {
    }
}
