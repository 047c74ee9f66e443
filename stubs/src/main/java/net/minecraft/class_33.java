// Stand-in for the game's button (class_33): a filled box with its label, hit test, press and release.
package net.minecraft;

import net.minecraft.client.Minecraft;

/**
 * Draws a bordered box with a centred label and reports presses that land inside its bounds.
 */
public class class_33 extends class_584 {
    protected int field_1368, field_1369;
    public int field_1370, field_1371;
    public String field_1372;
    public int field_1373;
    public boolean field_1374 = true, field_1375 = true;

    public class_33(int id, int x, int y, int width, int height, String text) {
        field_1373 = id;
        field_1370 = x;
        field_1371 = y;
        field_1368 = width;
        field_1369 = height;
        field_1372 = text;
    }

    /** 0 inactive, 1 normal, 2 hovered. */
    protected int method_1187(boolean hovered) {
        return !field_1374 ? 0 : hovered ? 2 : 1;
    }

    public void method_1186(Minecraft minecraft, int mouseX, int mouseY) {
        if (field_1375) {
            boolean hovered = mouseX >= field_1370 && mouseY >= field_1371 && mouseX < field_1370 + field_1368 && mouseY < field_1371 + field_1369;
            int state = method_1187(hovered);
            // The game draws the button from /gui/gui.png here, but this stub only binds that
            // texture and fills flat boxes.
            method_1932(field_1370, field_1371, field_1370 + field_1368, field_1371 + field_1369, 0xFF000000);
            method_1932(field_1370 + 1, field_1371 + 1, field_1370 + field_1368 - 1, field_1371 + field_1369 - 1,
                    state == 0 ? 0xFF2C2C2C : state == 2 ? 0xFF7E88BF : 0xFF6F6F6F);
            minecraft.field_2814.method_1097(minecraft.field_2814.texture("/gui/gui.png"));
            method_1188(minecraft, mouseX, mouseY);
            method_1934(minecraft.field_2815, field_1372, field_1370 + field_1368 / 2, field_1371 + (field_1369 - 8) / 2,
                    !field_1374 ? 0xA0A0A0 : hovered ? 0xFFFFA0 : 0xE0E0E0);
        }
    }

    /** Drawn over the button's box (a slider's knob). */
    protected void method_1188(Minecraft minecraft, int mouseX, int mouseY) {
    }

    /** Press test: active, visible and under the mouse. */
    public boolean method_1189(Minecraft minecraft, int mouseX, int mouseY) {
        return field_1374 && field_1375 && mouseX >= field_1370 && mouseY >= field_1371
                && mouseX < field_1370 + field_1368 && mouseY < field_1371 + field_1369;
    }

    public void method_1185(int mouseX, int mouseY) {
    }
}
