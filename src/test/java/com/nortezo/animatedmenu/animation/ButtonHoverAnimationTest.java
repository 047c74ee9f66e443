/*
 * Drives the hover animation on the settings page's toggle and on a hand-built Rows screen of six
 * buttons at known positions. Each test first writes scale, duration and push radius through
 * config(). It then renders frames with the mouse at a fixed point and reads back visual scales
 * and moved positions. All tests share the one game started in start().
 */
package com.nortezo.animatedmenu.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import net.minecraft.class_197;
import net.minecraft.class_32;
import net.minecraft.class_33;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class ButtonHoverAnimationTest {
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    static AnimatedMenuConfig config(float scale, float seconds, float radius) {
        AnimatedMenuConfig c = AnimatedMenuConfig.get();
        c.setButtonAnimationEnabled(true);
        c.setHoverScale(scale);
        c.setHoverDurationSeconds(seconds);
        c.setPushRadius(radius);
        c.save();
        return c;
    }

    static float scale(class_33 b) {
        return ((AnimatedMenuScalableButton) b).animatedMenu$getVisualScale();
    }

    static int field(class_33 b, String name) throws Exception {
        Field f = class_33.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(b);
    }

    @Test
    void hoveredSettingsButtonGrowsAndPushesNeighbourRows() throws Exception {
        AnimatedMenuConfig c = config(1.1F, 0.8F, 90F);
        mc.method_2112(new class_197());
        TestGame.click(mc, "Mods");
        class_33 toggle = TestGame.button(mc.field_2816, "Button Animations");
        class_33 above = TestGame.button(mc.field_2816, "In-Game Tweaks"), below = TestGame.button(mc.field_2816, "Hover Scale");
        int aboveY = above.field_1371, belowY = below.field_1371, x = toggle.field_1370 + 100, y = toggle.field_1371 + 10;
        // The mouse sits 100 right and 10 down from the toggle's origin. With a 0.8 s duration, 5
        // frames of about 16 ms leave the scale below 1.1, and 60 more frames reach it.
        TestGame.frames(mc, 5, x, y);
        assertTrue(scale(toggle) > 1F && scale(toggle) < 1.099F, "still growing: " + scale(toggle));
        TestGame.frames(mc, 60, x, y);
        assertEquals(c.getHoverScale(), scale(toggle), 1e-4);
        // The row above must end higher and the row below lower than the positions read before
        // hovering.
        assertTrue(above.field_1371 < aboveY && below.field_1371 > belowY, above.field_1371 + " " + below.field_1371);
        // The int fields field_1368 and field_1369, read by reflection, must still hold 200 and 20
        // while the scale is at its peak.
        assertEquals(200, field(toggle, "field_1368"));
        assertEquals(20, field(toggle, "field_1369"));
        ByteBuffer px = BufferUtils.createByteBuffer(4);
        // The pixel 5 GUI units left of the toggle is read at twice the GUI coordinates, and its
        // row is flipped against mc.field_2803 because GL counts rows from the bottom.
        GL11.glReadPixels((toggle.field_1370 - 5) * 2, mc.field_2803 - 1 - y * 2, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, px);
        assertEquals(0x7E88BF, (px.get(0) & 255) << 16 | (px.get(1) & 255) << 8 | px.get(2) & 255, "drawn grown past its base edge");
    }

    /** Source S (150,100 100x20) with L and R in its row, rows A above, B below and F beyond the radius. */
    static class Rows extends class_32 {
        /**
         * Centres are S (200,110), L (120,110), R (300,110), A (200,90), B (200,150) and F
         * (200,220), so R lies exactly 100 from S and F lies 110 away.
         */
        static final int[] X = {150, 100, 280, 150, 150, 150}, Y = {100, 100, 100, 80, 140, 210}, W = {100, 40, 40, 100, 100, 100};
        final class_33[] b = new class_33[6];
        int shift;

        Rows() {
            for (int i = 0; i < 6; i++) {
                b[i] = new class_33(i, X[i], Y[i], W[i], 20, "b" + i);
            }
        }

        @Override
        public void method_119() {
            // Every layout pass resets positions and adds shift, which layoutAgainTakesNewBases
            // uses to move all rows.
            for (int i = 0; i < 6; i++) {
                b[i].field_1370 = X[i];
                b[i].field_1371 = Y[i] + shift;
                field_154.add(b[i]);
            }
        }
    }

    static Rows open() {
        Rows rows = new Rows();
        mc.method_2112(rows);
        return rows;
    }

    @ParameterizedTest
    @CsvSource({"100, true, 1.5, 95, 72, 146", "0, true, 1.5, 100, 80, 140", "100, false, 1.0, 100, 80, 140"})
    void pushFallsOffWithDistanceAndNeedsAnActiveGrownButton(float radius, boolean active, float scale, int lx, int ay, int by) {
        config(1.5F, 0.05F, radius);
        Rows r = open();
        r.b[0].field_1374 = active;
        // The mouse at (200, 110) is S's centre, and 20 frames outlast the 0.05 s duration.
        TestGame.frames(mc, 20, 200, 110);
        assertEquals(scale, scale(r.b[0]), 1e-4);
        assertEquals(150, r.b[0].field_1370);
        assertEquals(100, r.b[0].field_1371);
        assertEquals(lx, r.b[1].field_1370, "L pushed left");
        assertEquals(280, r.b[2].field_1370, "R at the radius edge");
        assertEquals(ay, r.b[3].field_1371, "A pushed up");
        assertEquals(by, r.b[4].field_1371, "B pushed down, less");
        assertEquals(210, r.b[5].field_1371, "F beyond the radius");
    }

    @Test
    void animationsOffRestoresBaseGeometry() {
        AnimatedMenuConfig c = config(1.5F, 0.05F, 100F);
        Rows r = open();
        TestGame.frames(mc, 20, 200, 110);
        c.setButtonAnimationEnabled(false);
        // One frame after disabling must bring every button back to scale 1 and to its base
        // position.
        TestGame.frames(mc, 1, 200, 110);
        for (int i = 0; i < 6; i++) {
            assertEquals(1F, scale(r.b[i]));
            assertEquals(Rows.X[i], r.b[i].field_1370);
            assertEquals(Rows.Y[i], r.b[i].field_1371);
        }
    }

    @Test
    void layoutAgainTakesNewBases() {
        config(1.5F, 0.05F, 100F);
        Rows r = open();
        TestGame.frames(mc, 20, 200, 110);
        assertEquals(72, r.b[3].field_1371);
        r.shift = 30;
        // Calling this with the screen's own field_152 and field_153 must adopt the shifted
        // positions as new bases. With the mouse moved away to (5, 5), every row then ends 30
        // below its Y instead of settling back at the old bases.
        r.method_125(mc, r.field_152, r.field_153);
        TestGame.frames(mc, 3, 5, 5);
        for (int i = 0; i < 6; i++) {
            assertEquals(Rows.Y[i] + 30, r.b[i].field_1371);
        }
    }
}
