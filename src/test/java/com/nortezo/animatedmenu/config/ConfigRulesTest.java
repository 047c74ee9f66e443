/*
 * Checks the rules of the saved properties file: out-of-range numbers are clamped both when read
 * and when set, old keys are converted or dropped, bad numbers leave the previous value, and an
 * outside edit only shows after the reload interval. Tests write the file through edit, wait a
 * little over 250 ms in load, then call AnimatedMenuConfig.get(), which is the call that rereads
 * the file. All tests share that one file and the static stamp.
 */
package com.nortezo.animatedmenu.config;

import static org.junit.jupiter.api.Assertions.*;

import com.nortezo.animatedmenu.TestGame;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The saved file: clamping, legacy keys, bad numbers, the 250 ms reload check. */
class ConfigRulesTest {
    static final Path FILE = TestGame.configDir().resolve("animated_menu.properties");
    /**
     * Every edit adds 1000 to this value, so each write gets a later modification time than the
     * one before, one second apart.
     */
    static long stamp = 1_600_000_000_000L;

    static void edit(String lines) throws Exception {
        Files.createDirectories(FILE.getParent());
        // Space-separated pairs become one line each, so a value written here cannot contain a
        // space.
        Files.writeString(FILE, lines.replace(' ', '\n'));
        Files.setLastModifiedTime(FILE, FileTime.fromMillis(stamp += 1000));
    }

    static AnimatedMenuConfig load(String lines) throws Exception {
        edit(lines);
        // 260 ms is just past the 250 ms check interval, so the next get() reads the file just
        // written.
        Thread.sleep(260);
        return AnimatedMenuConfig.get();
    }

    /**
     * The order here matches the expected arrays in clampsOnLoadAndSet.
     */
    static float[] values(AnimatedMenuConfig c) {
        return new float[]{c.getHoverScale(), c.getHoverDurationSeconds(), c.getPushRadius(), c.getLogoStartOffset(),
                c.getLogoSlideDurationSeconds(), c.getMainMenuPanoramaSpeed()};
    }

    @Test
    void clampsOnLoadAndSet() throws Exception {
        AnimatedMenuConfig c = load("hoverScale=5 hoverDurationSeconds=0 pushRadius=-8 logoStartOffset=9 logoSlideDurationSeconds=7 mainMenuPanoramaSpeed=-1");
        // Traced: hoverScale 5 becomes 2, duration 0 becomes 0.05, pushRadius -8 becomes 0,
        // logoStartOffset 9 becomes 0, slide 7 becomes 2, speed -1 becomes 0.
        assertArrayEquals(new float[]{2, 0.05F, 0, 0, 2, 0}, values(c));
        c.setHoverScale(0);
        c.setHoverDurationSeconds(9);
        c.setPushRadius(999);
        c.setLogoStartOffset(-999);
        c.setLogoSlideDurationSeconds(0);
        c.setMainMenuPanoramaSpeed(9);
        // The setters clamp to the other ends: hoverScale [1, 2], durations [0.05, 2], pushRadius
        // [0, 420], logoStartOffset [-360, 0], panorama speed [0, 4].
        assertArrayEquals(new float[]{1, 2, 420, -360, 0.05F, 4}, values(c));
    }

    @ParameterizedTest
    @CsvSource({"hoverLerpSpeed=0.1, 0.728", "hoverLerpSpeed=0.1 hoverDurationSeconds=1.2, 1.2",
            "hoverLerpSpeed=1.5, 0.3", "hoverLerpSpeed=0.000000001, 0.3", "hoverDurationSeconds=abc, 0.3"})
    void hoverDurationFromLegacyKeyOrKept(String lines, float expected) throws Exception {
        // Every row starts from 0.3, so rows that expect 0.3 show that a missing key, a rejected
        // legacy value or a non-number keeps the earlier value, and the new key wins over
        // hoverLerpSpeed when both are present.
        load("hoverDurationSeconds=0.3");
        assertEquals(expected, load(lines).getHoverDurationSeconds(), 0.001F);
    }

    @Test
    void legacyKeysConvertedOrDropped() throws Exception {
        AnimatedMenuConfig c = load("logoSlideSpeed=0.5 hideContainerInventoryLabel=true sleepCameraHeight=2");
        assertEquals(0.111F, c.getLogoSlideDurationSeconds(), 0.001F);
        assertTrue(c.isHideContainerUiText());
        String text = Files.readString(FILE);
        // Loading rewrites the file with the new key names and without sleepCameraHeight.
        assertTrue(!text.contains("sleepCamera") && text.contains("hideContainerUiText=true"), text);
        // When both the old and the new container key are present, the new one decides.
        assertFalse(load("hideContainerUiText=false hideContainerInventoryLabel=true").isHideContainerUiText());
    }

    @Test
    void externalEditPickedUpAtTheNextCheck() throws Exception {
        load("hoverScale=1.2");
        edit("hoverScale=1.8");
        // Within the interval get() still returns the cached value.
        assertEquals(1.2F, AnimatedMenuConfig.get().getHoverScale());
        Thread.sleep(260);
        assertEquals(1.8F, AnimatedMenuConfig.get().getHoverScale());
    }

    @Test
    void enumCyclesWrap() {
        // next() on the last constant wraps to the first.
        assertEquals(SplashTextEffect.VANILLA, SplashTextEffect.HIDDEN.next());
        assertEquals(SplashTextColor.YELLOW, SplashTextColor.RAINBOW.next());
        assertEquals(ContainerTextColor.VANILLA_GRAY, ContainerTextColor.RAINBOW.next());
    }
}
