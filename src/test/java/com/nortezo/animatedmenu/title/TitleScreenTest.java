/*
 * Checks the title screen class_197. The logo slides from a start offset down to rest at 30, the
 * splash is drawn with the effect and colour chosen on the settings page, hidden and vanilla
 * effects behave as set, holiday splashes are kept, the splash pool is drawn evenly, and old
 * effect names are mapped. One game and the CONFIG object are shared by all tests, with the
 * panorama off so it does not affect the pixel counts. open can preset the private splash field
 * before method_2112 shows the screen, and frame renders once and returns what class_34 recorded.
 */
package com.nortezo.animatedmenu.title;

import static com.nortezo.animatedmenu.config.AnimatedMenuConfig.SplashTextColor.*;
import static com.nortezo.animatedmenu.config.AnimatedMenuConfig.SplashTextEffect.*;
import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.class_197;
import net.minecraft.class_34;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class TitleScreenTest {
    static Minecraft mc;
    static final java.nio.file.Path GAME_DIR = TestGame.GAME_DIR;
    static final AnimatedMenuConfig CONFIG = AnimatedMenuConfig.get();

    @BeforeAll
    static void start() {
        mc = TestGame.start();
        CONFIG.setMainMenuPanoramaEnabled(false);
    }

    static java.lang.reflect.Field splash() throws Exception {
        // The tests read and write the splash through field_718 by reflection.
        var field = class_197.class.getDeclaredField("field_718");
        field.setAccessible(true);
        return field;
    }

    static class_197 open(String splash) throws Exception {
        class_197 screen = new class_197();
        // null leaves the screen's own pick in place.
        if (splash != null) splash().set(screen, splash);
        mc.method_2112(screen);
        return screen;
    }

    static List<class_34.Drawn> frame() {
        mc.render(0, 0, 0);
        // The entries are copied so the returned list keeps this frame's entries after later
        // renders.
        return new ArrayList<>(class_34.drawn);
    }

    @Test
    void logoSlidesDownAndSplashIsDrawnWithTheChosenEffectAndColour() throws Exception {
        CONFIG.setLogoSlideEnabled(true);
        CONFIG.setLogoStartOffset(-225);
        CONFIG.setLogoSlideDurationSeconds(1.0F);
        TestGame.click(mc, "Mods");
        while (!TestGame.button(mc.field_2816, "Splash Text Effect").field_1372.endsWith(": Wave")) TestGame.click(mc, "Splash Text Effect");
        while (!TestGame.button(mc.field_2816, "Splash Text Color").field_1372.endsWith(": Rainbow")) TestGame.click(mc, "Splash Text Color");
        TestGame.click(mc, "Done");

        class_197 title = open(null);
        long start = System.nanoTime();
        frame();
        // The bound is one 1/60 s step of a fall to 1% per second from -225: 0.01^(1/60) is about
        // 0.926, so the offset is about -208 and oneStep is -178.
        long oneStep = 30 + Math.round(-225 * Math.pow(0.01, 1 / 60.0));
        assertTrue(title.logoY[0] >= 30 - 225 && title.logoY[0] <= oneStep, "first frame at " + title.logoY[0]);
        int last = title.logoY[0];
        // Runs for about 2.5 s of real time. Both logo halves must share a Y, Y must never go back
        // up, and before 0.5 s it must still be below 20.
        for (double t = 0; t < 2.5; t = (System.nanoTime() - start) / 1e9) {
            List<class_34.Drawn> drawn = frame();
            assertEquals(title.logoY[0], title.logoY[1]);
            assertTrue(title.logoY[0] >= last && (t > 0.5 || title.logoY[0] < 20), t + "s: " + title.logoY[0]);
            last = title.logoY[0];
            // One-character entries are the splash glyphs drawn one at a time. They must spell the
            // splash, and more than one Y and more than one colour show the wave and the rainbow.
            List<class_34.Drawn> glyphs = drawn.stream().filter(d -> d.text().length() == 1).toList();
            assertEquals(splash().get(title), glyphs.stream().map(class_34.Drawn::text).collect(Collectors.joining()));
            assertTrue(glyphs.stream().map(class_34.Drawn::y).distinct().count() > 1);
            assertTrue(glyphs.stream().map(class_34.Drawn::color).distinct().count() > 1);
            TestGame.sleep(16);
        }
        assertEquals(30, last);
    }

    @Test
    void slideOffKeepsTheLogoInPlace() throws Exception {
        CONFIG.setLogoSlideEnabled(false);
        class_197 title = open(null);
        frame();
        assertArrayEquals(new int[] {30, 30}, title.logoY);
    }

    @Test
    void hiddenDrawsNoSplashAndVanillaKeepsTheGameScale() throws Exception {
        CONFIG.setSplashTextColor(YELLOW);
        // The splash is set after open, so this fixed text is what later frames draw.
        splash().set(open(null), "Examplemods!");
        CONFIG.setSplashTextEffect(HIDDEN);
        assertTrue(frame().stream().noneMatch(d -> "Examplemods!".contains(d.text())));
        CONFIG.setSplashTextEffect(WAVE);
        frame();
        int plain = yellowPixels();
        CONFIG.setSplashTextEffect(VANILLA);
        // Vanilla draws the whole string as one entry at (-36, -8) in 0xFFFF55.
        assertTrue(frame().contains(new class_34.Drawn("Examplemods!", -36, -8, 0xFFFF55)));
        double ratio = yellowPixels() / (double) plain;
        // Vanilla covers about 2.3 to 3.3 times as many pixels of that colour as the wave draw.
        assertTrue(ratio > 2.3 && ratio < 3.3, "scaled area ratio " + ratio);
    }

    static int yellowPixels() {
        ByteBuffer pixels = BufferUtils.createByteBuffer(mc.field_2802 * mc.field_2803 * 4).order(ByteOrder.BIG_ENDIAN);
        GL11.glReadPixels(0, 0, mc.field_2802, mc.field_2803, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        int count = 0;
        for (int i = 0; i < pixels.capacity(); i += 4) {
            // The bytes are read big-endian as RGBA, so shifting right by 8 drops alpha and leaves
            // the RGB value.
            if ((pixels.getInt(i) >>> 8) == 0xFFFF55) count++;
        }
        return count;
    }

    @ParameterizedTest
    @ValueSource(strings = {"Merry X-mas!", "Happy new year!", "Happy birthday, Notch!", "Happy birthday, ez!", "missingno"})
    void holidaySplashIsKeptOthersArePicked(String set) throws Exception {
        Object shown = splash().get(open(set));
        // Holiday splashes are kept as set, while missingno is replaced by a pick from the pool.
        assertEquals(!set.equals("missingno"), shown.equals(set));
    }

    @Test
    void splashPoolHoldsEachListLineOnceAndTheExtras() throws Exception {
        Map<Object, Long> counts = new HashMap<>();
        // Over 2000 opens there are five distinct splashes, so an even pick expects about 400
        // each, and each must fall between 300 and 500.
        for (int i = 0; i < 2000; i++) counts.merge(splash().get(open(null)), 1L, Long::sum);
        assertEquals(Set.of("Alpha", "Beta", "Examplemods!", "Examplemods loves you",
                "thanks for trying a mod by Examplemods!"), counts.keySet());
        assertTrue(counts.values().stream().allMatch(n -> n > 300 && n < 500), counts::toString);
    }

    @Test
    void legacyNamesMapAndCyclesWrap() {
        // fromString trims and ignores case, maps the old names scale_drift and RAINBOW_WAVE, and
        // returns the given fallback for anything unknown.
        assertEquals(STRETCH, AnimatedMenuConfig.SplashTextEffect.fromString(" scale_drift", VANILLA));
        assertEquals(WAVE, AnimatedMenuConfig.SplashTextEffect.fromString("RAINBOW_WAVE", VANILLA));
        assertEquals(ORBIT, AnimatedMenuConfig.SplashTextEffect.fromString("NOPE", ORBIT));
        Set<Object> effects = new HashSet<>(), colours = new HashSet<>();
        var effect = VANILLA;
        var colour = YELLOW;
        // Twenty steps go past every constant of both enums, so the sets show that the cycles
        // reach all values.
        for (int i = 0; i < 20; i++, effect = effect.next(), colour = colour.next()) {
            effects.add(effect);
            colours.add(colour);
        }
        assertEquals(Set.of(AnimatedMenuConfig.SplashTextEffect.values()), effects);
        assertEquals(Set.of(AnimatedMenuConfig.SplashTextColor.values()), colours);
        assertEquals(VANILLA, HIDDEN.next());
        assertEquals(YELLOW, RAINBOW.next());
    }
}
