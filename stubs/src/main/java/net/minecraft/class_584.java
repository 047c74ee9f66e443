// Stand-in for the game's GUI draw helper (class_584): GL fills, textured quads and text through class_34.
package net.minecraft;

import org.lwjgl.opengl.GL11;

public class class_584 {
    /** Fills the rectangle with an ARGB colour. */
    public void method_1932(int left, int top, int right, int bottom, int argb) {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4ub((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24));
        quad(left, top, right, bottom, 0, 0, 0, 0);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1, 1, 1, 1);
    }

    /** Text centred on x. */
    public void method_1934(class_34 text, String s, int x, int y, int color) {
        text.method_1906(s, x - text.method_1901(s) / 2, y, color);
    }

    public void method_1937(class_34 text, String s, int x, int y, int color) {
        text.method_1906(s, x, y, color);
    }

    /** Quad of the bound texture; u, v, w, h in pixels of a 256x256 sheet. */
    public void method_1936(int x, int y, int u, int v, int w, int h) {
        float f = 1 / 256F;
        quad(x, y, x + w, y + h, u * f, v * f, (u + w) * f, (v + h) * f);
    }

    static void quad(double x0, double y0, double x1, double y1, double u0, double v0, double u1, double v1) {
        class_67 t = class_67.field_2054;
        t.method_1695();
        t.method_1688(x0, y1, 0, u0, v1);
        t.method_1688(x1, y1, 0, u1, v1);
        t.method_1688(x1, y0, 0, u1, v0);
        t.method_1688(x0, y0, 0, u0, v0);
        t.method_1685();
    }
}
