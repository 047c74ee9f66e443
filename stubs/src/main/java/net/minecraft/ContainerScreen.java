// Stand-in for the game's container screen base: a panel whose labels each screen's method_985 draws.
package net.minecraft;

import org.lwjgl.opengl.GL11;

public abstract class ContainerScreen extends class_32 {
    /** Draws the labels. */
    protected abstract void method_985();

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        int left = (field_152 - 176) / 2, top = (field_153 - 166) / 2;
        method_1932(left, top, left + 176, top + 166, 0xFFC6C6C6);
        GL11.glPushMatrix();
        GL11.glTranslatef(left, top, 0);
        method_985();
        GL11.glPopMatrix();
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
