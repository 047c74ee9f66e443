// Stand-in for the game's pause menu (class_525): title, "Saving level.." while saving, two buttons.
package net.minecraft;

/** "Saving level.." shows during the first 20 ticks after opening while a world is set. */
public class class_525 extends class_32 {
    private int ticks;

    @Override
    public void method_119() {
        field_154.add(new class_33(4, field_152 / 2 - 100, field_153 / 4 + 24, 200, 20, "Back to Game"));
        field_154.add(new class_33(1, field_152 / 2 - 100, field_153 / 4 + 96, 200, 20, "Save and Quit to Title"));
    }

    @Override
    protected void method_120(class_33 button) {
        if (button.field_1373 == 1) {
            field_151.method_2115(null, null, null);
        } else {
            field_151.method_2112(null);
        }
    }

    @Override
    public void tick() {
        ticks++;
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        if (field_151.field_2804 != null && ticks < 20) {
            this.method_1937(field_156, "Saving level..", 8, field_153 - 16, 0xFFFFFF);
        }
        this.method_1934(field_156, "Game menu", field_152 / 2, 40, 0xFFFFFF);
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
