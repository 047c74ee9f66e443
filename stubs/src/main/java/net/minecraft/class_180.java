// Stand-in for the game's create-world screen (class_180): heading, name and seed fields, Create, Cancel.
package net.minecraft;

import java.io.File;
import net.minecraft.client.Minecraft;
import org.lwjgl.input.Keyboard;

/**
 * Takes a world name and seed as typed text and, on Create, finds an unused save folder and passes
 * folder, name and seed to method_2120.
 */
public class class_180 extends class_32 {
    private final class_32 parent;
    private final StringBuilder[] fields = {new StringBuilder("New World"), new StringBuilder()};
    private int focus;

    public class_180(class_32 parent) {
        this.parent = parent;
    }

    @Override
    public void method_119() {
        field_154.add(new class_33(0, field_152 / 2 - 155, field_153 / 4 + 108, 150, 20, "Create New World"));
        field_154.add(new class_33(1, field_152 / 2 + 5, field_153 / 4 + 108, 150, 20, "Cancel"));
    }

    @Override
    protected void method_120(class_33 button) {
        if (button.field_1373 == 1) {
            field_151.method_2112(parent);
            return;
        }
        String name = fields[0].toString().trim().isEmpty() ? "World" : fields[0].toString().trim(), folder = name.replaceAll("[^A-Za-z0-9 _-]", "_");
        File saves = new File(Minecraft.method_2123(), "saves");
        while (new File(saves, folder).exists()) {
            folder += "-";
        }
        String seed = fields[1].toString().trim();
        // A digits-only seed longer than 18 digits is hashed here, while the game parses any value
        // that Long.parseLong accepts.
        long value = seed.isEmpty() ? new java.util.Random().nextLong() : seed.matches("-?\\d{1,18}") ? Long.parseLong(seed) : seed.hashCode();
        field_151.method_2120(folder, name, value);
    }

    @Override
    public void keyPressed(char c, int key) {
        if (key == Keyboard.KEY_TAB) {
            focus ^= 1;
        } else if (key == Keyboard.KEY_BACK && fields[focus].length() > 0) {
            fields[focus].setLength(fields[focus].length() - 1);
        } else if (c >= ' ' && c != 127 && fields[focus].length() < 32) {
            fields[focus].append(c);
        } else {
            super.keyPressed(c, key);
        }
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        int x = field_152 / 2 - 100, y = field_153 / 4;
        this.method_1934(field_156, "Create New World", field_152 / 2, y - 40, 0xFFFFFF);
        this.method_1937(field_156, "World Name", x, y - 10, 0xA0A0A0);
        this.method_1937(field_156, fields[0] + (focus == 0 ? "_" : ""), x + 4, y + 6, 0xE0E0E0);
        this.method_1937(field_156, "Seed for the World Generator", x, y + 38, 0xA0A0A0);
        this.method_1937(field_156, fields[1] + (focus == 1 ? "_" : ""), x + 4, y + 54, 0xE0E0E0);
        this.method_1937(field_156, "Leave blank for a random seed", x, y + 76, 0xA0A0A0);
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
