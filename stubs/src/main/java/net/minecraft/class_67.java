// Stand-in for the game's tessellator (class_67): quads drawn in GL immediate mode.
package net.minecraft;

import org.lwjgl.opengl.GL11;

public class class_67 {
    public static final class_67 field_2054 = new class_67();

    /** Starts a batch of quads. */
    public void method_1695() {
        GL11.glBegin(GL11.GL_QUADS);
    }

    /** Colour (0xRRGGBB) of the vertices that follow. */
    public void method_1698(int rgb) {
        GL11.glColor4ub((byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) 255);
    }

    public void method_1688(double x, double y, double z, double u, double v) {
        GL11.glTexCoord2d(u, v);
        GL11.glVertex3d(x, y, z);
    }

    /** Draws the batch. */
    public void method_1685() {
        GL11.glEnd();
    }
}
