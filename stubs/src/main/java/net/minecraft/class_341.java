// Stand-in for the game's rename-world screen (class_341): heading, name field, Rename, Cancel.
package net.minecraft;

import java.io.File;
import net.minecraft.client.Minecraft;
import org.lwjgl.input.Keyboard;

/**
 * Edits a save's name and writes it when Rename is pressed.
 */
public class class_341 extends class_32 {
    private final class_32 parent;
    private final File dir;
    private final StringBuilder name;

    public class_341(class_32 parent, String save) {
        this.parent = parent;
        dir = new File(new File(Minecraft.method_2123(), "saves"), save);
        name = new StringBuilder(new class_591(dir).method_1958());
    }

    @Override
    public void method_119() {
        field_154.add(new class_33(0, field_152 / 2 - 100, field_153 / 4 + 96, 200, 20, "Rename"));
        field_154.add(new class_33(1, field_152 / 2 - 100, field_153 / 4 + 120, 200, 20, "Cancel"));
    }

    @Override
    protected void method_120(class_33 button) {
        // The game disables Rename while the name is blank and also renames on Enter, but here
        // Rename stays active and a blank name only closes the screen.
        if (button.field_1373 == 0 && !name.toString().isBlank()) {
            class_591.write(dir, "LevelName", name.toString().trim());
        }
        field_151.method_2112(parent);
    }

    @Override
    public void keyPressed(char c, int key) {
        if (key == Keyboard.KEY_BACK && name.length() > 0) {
            name.setLength(name.length() - 1);
        } else if (c >= ' ' && c != 127 && name.length() < 32) {
            name.append(c);
        } else {
            super.keyPressed(c, key);
        }
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        this.method_1934(field_156, "Rename World", field_152 / 2, field_153 / 4 - 20, 0xFFFFFF);
        this.method_1937(field_156, "Enter Name", field_152 / 2 - 100, field_153 / 4 + 34, 0xA0A0A0);
        this.method_1937(field_156, name + "_", field_152 / 2 - 96, field_153 / 4 + 50, 0xE0E0E0);
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
