/*
 * Horizontal slider built on class_33 that maps a float in [min, max] to a knob position and back.
 * A press accepted by the base class sets the value from the mouse x and starts a drag; while
 * dragging, each call to method_1188 re-reads the mouse until method_1185 clears the flag.
 * Mouse-driven changes are clamped, relabelled through the formatter and reported to the listener,
 * while setValue on its own never notifies.
 */
package com.nortezo.animatedmenu.config;

import java.util.Locale;

import net.minecraft.class_33;
import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class AnimatedMenuSliderWidget extends class_33 {
    private final String label;
    private final float min;
    private final float max;
    private final ValueFormatter formatter;
    private final ValueListener listener;

    private boolean dragging = false;
    private float value;

    public AnimatedMenuSliderWidget(
            int id,
            int x,
            int y,
            int width,
            String label,
            float min,
            float max,
            float value,
            ValueFormatter formatter,
            ValueListener listener
    ) {
        super(id, x, y, width, 20, "");
        this.label = label;
        this.min = min;
        this.max = max;
        this.formatter = formatter;
        this.listener = listener;
        setValue(value);
    }

    @Override
    protected int method_1187(boolean hovered) {
        return 0;
    }

    @Override
    protected void method_1188(Minecraft minecraft, int mouseX, int mouseY) {
        if (!this.field_1375) {
            return;
        }

        if (this.dragging) {
            updateFromMouse(mouseX);
        }

        // The knob is 8 wide, so it travels width - 8; at a value midway on a 200-wide slider it
        // sits at x + round(0.5 * 192) = x + 96.
        int knobX = this.field_1370 + Math.round(getNormalized() * (this.field_1368 - 8));

        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        method_1936(knobX, this.field_1371, 0, 66, 4, 20);
        method_1936(knobX + 4, this.field_1371, 196, 66, 4, 20);
    }

    @Override
    public boolean method_1189(Minecraft minecraft, int mouseX, int mouseY) {
        if (!super.method_1189(minecraft, mouseX, mouseY)) {
            return false;
        }

        updateFromMouse(mouseX);
        dragging = true;
        return true;
    }

    @Override
    public void method_1185(int mouseX, int mouseY) {
        dragging = false;
    }

    public void setValue(float newValue) {
        value = clamp(newValue, min, max);
        this.field_1372 = label + ": " + formatter.format(value);
    }

    public float getValue() {
        return value;
    }

    private float getNormalized() {
        // A range narrower than 0.0001 would divide by almost zero, so the knob stays at the
        // start.
        if (max - min < 0.0001F) {
            return 0.0F;
        }
        return (value - min) / (max - min);
    }

    private void updateFromMouse(int mouseX) {
        int width = this.field_1368;
        // Offset by 4 so the knob centre follows the mouse: with x = 0 and width 200, mouse 100
        // gives 96 / 192 = 0.5; Math.max keeps the divisor at least 1 on narrow widgets.
        float normalized = (float) (mouseX - (this.field_1370 + 4)) / Math.max(1, width - 8);
        normalized = clamp(normalized, 0.0F, 1.0F);
        setValue(min + normalized * (max - min));
        listener.onChange(value);
    }

    private float clamp(float value, float minValue, float maxValue) {
        return Math.max(minValue, Math.min(value, maxValue));
    }

    @FunctionalInterface
    public interface ValueListener {
        void onChange(float value);
    }

    @FunctionalInterface
    public interface ValueFormatter {
        String format(float value);

        static ValueFormatter percent() {
            return value -> String.format(Locale.ROOT, "%.0f%%", value * 100.0F);
        }
    }
}
