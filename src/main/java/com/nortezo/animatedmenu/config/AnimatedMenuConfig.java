/*
 * Holds the mod's menu and UI settings in one shared instance, backed by a properties file in the
 * Fabric config directory. get() runs loadIfNeeded on every call. The first call reads the file;
 * later calls re-read it only when at least 250 ms have passed since the last check and the file's
 * modification time has changed, so edits made to the file while the game runs are picked up.
 * Numeric values are clamped and enum and id values are normalized, both when read from the file
 * and in the setters. Setters and resetDefaults change memory only, and save writes the current
 * values back. The nested enums supply the color, cursor and splash choices, each with a display
 * name, a wrap-around next() and a lenient fromString.
 */
package com.nortezo.animatedmenu.config;

import com.nortezo.animatedmenu.cursor.MenuCursorManager;
import com.nortezo.animatedmenu.font.AnimatedMenuFontManager;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Exactly one instance exists, created eagerly. Its public methods are synchronized on it, so a
 * reload inside loadIfNeeded and calls to the accessors from other threads cannot interleave.
 */
public final class AnimatedMenuConfig {
    /**
     * Resolved against the Fabric config directory by getConfigPath.
     */
    private static final String FILE_NAME = "animated_menu.properties";
    private static final AnimatedMenuConfig INSTANCE = new AnimatedMenuConfig();
    /**
     * Duration bounds shared by the file reader, both duration setters and the legacy-lerp
     * conversion.
     */
    private static final float MIN_DURATION_SECONDS = 0.05F;
    private static final float MAX_DURATION_SECONDS = 2.0F;
    /**
     * Panorama speed bounds; 0 is allowed as a value.
     */
    private static final float MIN_PANORAMA_SPEED = 0.0F;
    private static final float MAX_PANORAMA_SPEED = 4.0F;
    /**
     * Minimum gap between file timestamp checks, so repeated get() calls within this window never
     * touch the filesystem.
     */
    private static final long CONFIG_RELOAD_CHECK_INTERVAL_MS = 250L;
    /**
     * False until the first loadIfNeeded call; that call reads the file whatever its timestamp is.
     */
    private boolean loaded = false;
    /**
     * Timestamp of the file as last read or written. Long.MIN_VALUE is both the starting value and
     * what getLastModifiedTime returns on failure, so a file that disappears after a real time was
     * stored counts as changed.
     */
    private long lastConfigFileModifiedTime = Long.MIN_VALUE;
    /**
     * Wall-clock time of the last timestamp check, compared against
     * CONFIG_RELOAD_CHECK_INTERVAL_MS.
     */
    private long lastReloadCheckTimeMs = 0L;
    /**
     * These initializers are the defaults, and resetDefaults repeats the same values, so a change
     * to a default must be made in both places.
     */
    private boolean buttonAnimationEnabled = true;
    private float hoverScale = 1.1F;
    private float hoverDurationSeconds = 0.8F;
    private float pushRadius = 90.0F;
    private boolean logoSlideEnabled = true;
    private float logoStartOffset = -225.0F;
    private float logoSlideDurationSeconds = 1.0F;
    private AnimatedMenuConfig.SplashTextEffect splashTextEffect = AnimatedMenuConfig.SplashTextEffect.VANILLA;
    private AnimatedMenuConfig.SplashTextColor splashTextColor = AnimatedMenuConfig.SplashTextColor.YELLOW;
    private String cursorSpriteId = MenuCursorManager.VANILLA_CURSOR_ID;
    private boolean hideInventoryCraftingLabel = false;
    private boolean hideContainerUiText = false;
    private AnimatedMenuConfig.ContainerTextColor containerTextColor = AnimatedMenuConfig.ContainerTextColor.VANILLA_GRAY;
    private boolean tabPlayerFacesEnabled = true;
    private boolean hideSleepingPlayerSkin = true;
    private boolean mainMenuPanoramaEnabled = true;
    private String mainMenuPanorama = "sunset";
    private boolean mainMenuPanoramaStartOppositeSide = true;
    private float mainMenuPanoramaSpeed = 1.0F;
    private boolean mainMenuPanoramaReverseHorizontal = false;
    private boolean mainMenuPanoramaReverseVertical = false;
    private String uiFontId = AnimatedMenuFontManager.DEFAULT_FONT_ID;

    private AnimatedMenuConfig() {
    }

    /**
     * Because every access goes through loadIfNeeded, the returned instance may have just been
     * refreshed from disk.
     */
    public static AnimatedMenuConfig get() {
        INSTANCE.loadIfNeeded();
        return INSTANCE;
    }

    /**
     * After the first call, this returns early unless 250 ms have passed since the last check and
     * the file time differs from the stored one. For example, a call 100 ms after a check returns
     * at once, while a call 300 ms after it compares times and reloads only if the file was
     * touched.
     */
    public synchronized void loadIfNeeded() {
        Path path = this.getConfigPath();
        long now = System.currentTimeMillis();
        if (this.loaded) {
            if (now - this.lastReloadCheckTimeMs < CONFIG_RELOAD_CHECK_INTERVAL_MS) {
                return;
            }

            this.lastReloadCheckTimeMs = now;
            long currentModified = this.getLastModifiedTime(path);
            if (currentModified == this.lastConfigFileModifiedTime) {
                return;
            }
        } else {
            // The instance is marked loaded before reading. If the read below ends in writing
            // defaults, later calls still go through the timestamp check instead of reading
            // unconditionally.
            this.loaded = true;
            this.lastReloadCheckTimeMs = now;
        }

        // A missing file is created from the in-memory values. Its fresh timestamp is then
        // recorded, so the next check does not see the file just written as a change.
        if (!Files.exists(path)) {
            this.save();
            this.lastConfigFileModifiedTime = this.getLastModifiedTime(path);
            return;
        }

        Properties properties = new Properties();

        try (InputStream input = Files.newInputStream(path)) {
            properties.load(input);
        } catch (IOException e) {
            // An unreadable file is overwritten with the in-memory values, replacing whatever it
            // held, and that write becomes the new timestamp baseline.
            this.save();
            this.lastConfigFileModifiedTime = this.getLastModifiedTime(path);
            return;
        }

        // This is checked before parsing because save rebuilds the file with only its own key
        // list; the save further below is what removes these keys from disk.
        boolean hasLegacySleepCameraKeys = properties.containsKey("sleepCameraHeight")
                || properties.containsKey("sleepCameraForwardOffset")
                || properties.containsKey("sleepCameraTiltDegrees")
                || properties.containsKey("sleepCameraDownTiltDegrees");

        // Each fallback is the field's current value rather than its default. A key missing from
        // the file therefore keeps whatever is in memory, including values set since the last
        // save.
        this.buttonAnimationEnabled = this.parseBoolean(properties, "buttonAnimationEnabled", this.buttonAnimationEnabled);
        this.hoverScale = this.clamp(this.parseFloat(properties, "hoverScale", this.hoverScale), 1.0F, 2.0F);
        // The duration key wins when it is present; otherwise the older per-frame lerp key is
        // converted. When the lerp key is also absent, the -1 placeholder makes the conversion
        // hand back the current duration.
        this.hoverDurationSeconds = this.clamp(this.parseFloat(properties, "hoverDurationSeconds", this.convertLegacyLerpToDuration(this.parseFloat(properties, "hoverLerpSpeed", -1.0F), this.hoverDurationSeconds)), MIN_DURATION_SECONDS, MAX_DURATION_SECONDS);
        this.pushRadius = this.clamp(this.parseFloat(properties, "pushRadius", this.pushRadius), 0.0F, 420.0F);
        this.logoSlideEnabled = this.parseBoolean(properties, "logoSlideEnabled", this.logoSlideEnabled);
        this.logoStartOffset = this.clamp(this.parseFloat(properties, "logoStartOffset", this.logoStartOffset), -360.0F, 0.0F);
        this.logoSlideDurationSeconds = this.clamp(this.parseFloat(properties, "logoSlideDurationSeconds", this.convertLegacyLerpToDuration(this.parseFloat(properties, "logoSlideSpeed", -1.0F), this.logoSlideDurationSeconds)), MIN_DURATION_SECONDS, MAX_DURATION_SECONDS);
        // Enum keys go through fromString, which keeps the current value for a missing, blank or
        // unknown name.
        this.splashTextEffect = AnimatedMenuConfig.SplashTextEffect.fromString(properties.getProperty("splashTextEffect"), this.splashTextEffect);
        this.splashTextColor = AnimatedMenuConfig.SplashTextColor.fromString(properties.getProperty("splashTextColor"), this.splashTextColor);
        // Cursor and font ids pass through their managers' normalizers here, just as they do in
        // the setters.
        this.cursorSpriteId = MenuCursorManager.normalizeCursorId(properties.getProperty("cursorSprite", this.cursorSpriteId));
        this.hideInventoryCraftingLabel = this.parseBoolean(properties, "hideInventoryCraftingLabel", this.hideInventoryCraftingLabel);
        // hideContainerUiText takes precedence. hideContainerInventoryLabel is consulted only when
        // it is missing, and the current value is used only when both keys are absent.
        this.hideContainerUiText = this.parseBoolean(properties, "hideContainerUiText", this.parseBoolean(properties, "hideContainerInventoryLabel", this.hideContainerUiText));
        this.containerTextColor = AnimatedMenuConfig.ContainerTextColor.fromString(properties.getProperty("containerTextColor"), this.containerTextColor);
        this.tabPlayerFacesEnabled = this.parseBoolean(properties, "tabPlayerFacesEnabled", this.tabPlayerFacesEnabled);
        this.hideSleepingPlayerSkin = this.parseBoolean(properties, "hideSleepingPlayerSkin", this.hideSleepingPlayerSkin);
        this.mainMenuPanoramaEnabled = this.parseBoolean(properties, "mainMenuPanoramaEnabled", this.mainMenuPanoramaEnabled);
        // Blank or whitespace-only values keep the current panorama name; other values are stored
        // trimmed.
        this.mainMenuPanorama = this.parseString(properties, "mainMenuPanorama", this.mainMenuPanorama);
        this.mainMenuPanoramaStartOppositeSide = this.parseBoolean(properties, "mainMenuPanoramaStartOppositeSide", this.mainMenuPanoramaStartOppositeSide);
        this.mainMenuPanoramaSpeed = this.clamp(this.parseFloat(properties, "mainMenuPanoramaSpeed", this.mainMenuPanoramaSpeed), MIN_PANORAMA_SPEED, MAX_PANORAMA_SPEED);
        this.mainMenuPanoramaReverseHorizontal = this.parseBoolean(properties, "mainMenuPanoramaReverseHorizontal", this.mainMenuPanoramaReverseHorizontal);
        this.mainMenuPanoramaReverseVertical = this.parseBoolean(properties, "mainMenuPanoramaReverseVertical", this.mainMenuPanoramaReverseVertical);
        this.uiFontId = AnimatedMenuFontManager.normalizeFontId(properties.getProperty("uiFontId", this.uiFontId));
        // The file is rewritten here only when it holds sleep-camera keys. Other keys that save
        // does not write stay in the file until the next save.
        if (hasLegacySleepCameraKeys) {
            this.save();
        }

        // This is recorded after the optional save, so the baseline is the time of the newest
        // write, not of the read.
        this.lastConfigFileModifiedTime = this.getLastModifiedTime(path);
    }

    /**
     * Builds a fresh Properties holding exactly the keys listed here, so any other key in the
     * existing file is dropped on write. Enums are stored by name(), which their fromString
     * methods read back. save does not update lastConfigFileModifiedTime itself, so after a save
     * made outside loadIfNeeded, the next timestamp check sees a changed file and re-reads the
     * values just written.
     */
    public synchronized void save() {
        Path path = this.getConfigPath();
        Properties properties = new Properties();
        properties.setProperty("buttonAnimationEnabled", Boolean.toString(this.buttonAnimationEnabled));
        properties.setProperty("hoverScale", Float.toString(this.hoverScale));
        properties.setProperty("hoverDurationSeconds", Float.toString(this.hoverDurationSeconds));
        properties.setProperty("pushRadius", Float.toString(this.pushRadius));
        properties.setProperty("logoSlideEnabled", Boolean.toString(this.logoSlideEnabled));
        properties.setProperty("logoStartOffset", Float.toString(this.logoStartOffset));
        properties.setProperty("logoSlideDurationSeconds", Float.toString(this.logoSlideDurationSeconds));
        properties.setProperty("splashTextEffect", this.splashTextEffect.name());
        properties.setProperty("splashTextColor", this.splashTextColor.name());
        properties.setProperty("cursorSprite", this.cursorSpriteId);
        properties.setProperty("hideInventoryCraftingLabel", Boolean.toString(this.hideInventoryCraftingLabel));
        properties.setProperty("hideContainerUiText", Boolean.toString(this.hideContainerUiText));
        properties.setProperty("containerTextColor", this.containerTextColor.name());
        properties.setProperty("tabPlayerFacesEnabled", Boolean.toString(this.tabPlayerFacesEnabled));
        properties.setProperty("hideSleepingPlayerSkin", Boolean.toString(this.hideSleepingPlayerSkin));
        properties.setProperty("mainMenuPanoramaEnabled", Boolean.toString(this.mainMenuPanoramaEnabled));
        properties.setProperty("mainMenuPanorama", this.mainMenuPanorama);
        properties.setProperty("mainMenuPanoramaStartOppositeSide", Boolean.toString(this.mainMenuPanoramaStartOppositeSide));
        properties.setProperty("mainMenuPanoramaSpeed", Float.toString(this.mainMenuPanoramaSpeed));
        properties.setProperty("mainMenuPanoramaReverseHorizontal", Boolean.toString(this.mainMenuPanoramaReverseHorizontal));
        properties.setProperty("mainMenuPanoramaReverseVertical", Boolean.toString(this.mainMenuPanoramaReverseVertical));
        properties.setProperty("uiFontId", this.uiFontId);

        try {
            // The config directory is created first, so the write below does not depend on it
            // already existing.
            Files.createDirectories(path.getParent());

            try (OutputStream output = Files.newOutputStream(path)) {
                properties.store(output, "animated menu config");
            }
        } catch (IOException e) {
        }

    }

    /**
     * Restores the same values as the field initializers, in memory only. Nothing reaches the file
     * until save is called, and the reload timestamps are not touched.
     */
    public synchronized void resetDefaults() {
        this.buttonAnimationEnabled = true;
        this.hoverScale = 1.1F;
        this.hoverDurationSeconds = 0.8F;
        this.pushRadius = 90.0F;
        this.logoSlideEnabled = true;
        this.logoStartOffset = -225.0F;
        this.logoSlideDurationSeconds = 1.0F;
        this.splashTextEffect = AnimatedMenuConfig.SplashTextEffect.VANILLA;
        this.splashTextColor = AnimatedMenuConfig.SplashTextColor.YELLOW;
        this.cursorSpriteId = MenuCursorManager.VANILLA_CURSOR_ID;
        this.hideInventoryCraftingLabel = false;
        this.hideContainerUiText = false;
        this.containerTextColor = AnimatedMenuConfig.ContainerTextColor.VANILLA_GRAY;
        this.tabPlayerFacesEnabled = true;
        this.hideSleepingPlayerSkin = true;
        this.mainMenuPanoramaEnabled = true;
        this.mainMenuPanorama = "sunset";
        this.mainMenuPanoramaStartOppositeSide = true;
        this.mainMenuPanoramaSpeed = 1.0F;
        this.mainMenuPanoramaReverseHorizontal = false;
        this.mainMenuPanoramaReverseVertical = false;
        this.uiFontId = AnimatedMenuFontManager.DEFAULT_FONT_ID;
    }

    public synchronized boolean isButtonAnimationEnabled() {
        return this.buttonAnimationEnabled;
    }

    public synchronized void setButtonAnimationEnabled(boolean enabled) {
        this.buttonAnimationEnabled = enabled;
    }

    public synchronized float getHoverScale() {
        return this.hoverScale;
    }

    /**
     * Uses the same 1.0 to 2.0 range as the loader; for example, 2.5 is stored as 2.0 and 0.8 as
     * 1.0.
     */
    public synchronized void setHoverScale(float hoverScale) {
        this.hoverScale = this.clamp(hoverScale, 1.0F, 2.0F);
    }

    public synchronized float getHoverDurationSeconds() {
        return this.hoverDurationSeconds;
    }

    /**
     * Clamped to 0.05 to 2.0 seconds, matching the value read from the file.
     */
    public synchronized void setHoverDurationSeconds(float hoverDurationSeconds) {
        this.hoverDurationSeconds = this.clamp(hoverDurationSeconds, MIN_DURATION_SECONDS, MAX_DURATION_SECONDS);
    }

    public synchronized float getPushRadius() {
        return this.pushRadius;
    }

    public synchronized void setPushRadius(float pushRadius) {
        // Clamped to 0 to 420, matching the value read from the file.
        this.pushRadius = this.clamp(pushRadius, 0.0F, 420.0F);
    }

    public synchronized boolean isLogoSlideEnabled() {
        return this.logoSlideEnabled;
    }

    public synchronized void setLogoSlideEnabled(boolean enabled) {
        this.logoSlideEnabled = enabled;
    }

    public synchronized float getLogoStartOffset() {
        return this.logoStartOffset;
    }

    public synchronized void setLogoStartOffset(float logoStartOffset) {
        // The offset is kept non-positive: values above 0 become 0, and values below -360 become
        // -360.
        this.logoStartOffset = this.clamp(logoStartOffset, -360.0F, 0.0F);
    }

    public synchronized float getLogoSlideDurationSeconds() {
        return this.logoSlideDurationSeconds;
    }

    public synchronized void setLogoSlideDurationSeconds(float logoSlideDurationSeconds) {
        this.logoSlideDurationSeconds = this.clamp(logoSlideDurationSeconds, MIN_DURATION_SECONDS, MAX_DURATION_SECONDS);
    }

    public synchronized AnimatedMenuConfig.SplashTextEffect getSplashTextEffect() {
        return this.splashTextEffect;
    }

    public synchronized void setSplashTextEffect(AnimatedMenuConfig.SplashTextEffect splashTextEffect) {
        // null restores VANILLA, which is also the default.
        this.splashTextEffect = splashTextEffect == null ? AnimatedMenuConfig.SplashTextEffect.VANILLA : splashTextEffect;
    }

    public synchronized AnimatedMenuConfig.SplashTextColor getSplashTextColor() {
        return this.splashTextColor;
    }

    public synchronized void setSplashTextColor(AnimatedMenuConfig.SplashTextColor splashTextColor) {
        // null restores YELLOW, which is also the default.
        this.splashTextColor = splashTextColor == null ? AnimatedMenuConfig.SplashTextColor.YELLOW : splashTextColor;
    }

    public synchronized String getCursorSpriteId() {
        return this.cursorSpriteId;
    }

    public synchronized void setCursorSpriteId(String cursorSpriteId) {
        // The id goes through MenuCursorManager.normalizeCursorId, exactly as it does when loaded
        // from the file.
        this.cursorSpriteId = MenuCursorManager.normalizeCursorId(cursorSpriteId);
    }

    @Deprecated
    public synchronized AnimatedMenuConfig.CursorSprite getCursorSprite() {
        // Maps the stored string id onto the enum through CursorSprite.fromString. It returns
        // VANILLA when the id matches no constant name or alias.
        return AnimatedMenuConfig.CursorSprite.fromString(this.cursorSpriteId, AnimatedMenuConfig.CursorSprite.VANILLA);
    }

    @Deprecated
    public synchronized void setCursorSprite(AnimatedMenuConfig.CursorSprite cursorSprite) {
        // Stores the constant's name() through setCursorSpriteId, so it gets the same
        // normalization; a null sprite passes null on to the normalizer.
        this.setCursorSpriteId(cursorSprite == null ? null : cursorSprite.name());
    }

    public synchronized boolean isHideInventoryCraftingLabel() {
        return this.hideInventoryCraftingLabel;
    }

    public synchronized void setHideInventoryCraftingLabel(boolean hideInventoryCraftingLabel) {
        this.hideInventoryCraftingLabel = hideInventoryCraftingLabel;
    }

    public synchronized boolean isHideContainerUiText() {
        return this.hideContainerUiText;
    }

    public synchronized void setHideContainerUiText(boolean hideContainerUiText) {
        this.hideContainerUiText = hideContainerUiText;
    }

    public synchronized AnimatedMenuConfig.ContainerTextColor getContainerTextColor() {
        return this.containerTextColor;
    }

    public synchronized int getContainerTextColorValue() {
        // Uses seed 0, so every caller of this overload gets the same animation phase at a given
        // moment.
        return this.getContainerTextColorValue(0);
    }

    public synchronized int getContainerTextColorValue(String text) {
        // The seed comes from the text's hash, so a given label keeps the same phase offset from
        // frame to frame while different labels drift apart. null uses seed 0.
        int seed = text == null ? 0 : text.hashCode();
        return this.getContainerTextColorValue(seed);
    }

    public synchronized int getContainerTextColorValue(int seed) {
        // Converts System.nanoTime to seconds. Its origin is arbitrary, so only the passage of
        // time matters, which moves animated colors forward smoothly.
        double timeSeconds = System.nanoTime() / 1.0E9;
        return this.containerTextColor.resolveColor(timeSeconds, seed);
    }

    public synchronized void setContainerTextColor(AnimatedMenuConfig.ContainerTextColor containerTextColor) {
        // null restores VANILLA_GRAY, which is also the default.
        this.containerTextColor = containerTextColor == null
                ? AnimatedMenuConfig.ContainerTextColor.VANILLA_GRAY
                : containerTextColor;
    }

    public synchronized boolean isTabPlayerFacesEnabled() {
        return this.tabPlayerFacesEnabled;
    }

    public synchronized void setTabPlayerFacesEnabled(boolean tabPlayerFacesEnabled) {
        this.tabPlayerFacesEnabled = tabPlayerFacesEnabled;
    }

    public synchronized boolean isHideSleepingPlayerSkin() {
        return this.hideSleepingPlayerSkin;
    }

    public synchronized void setHideSleepingPlayerSkin(boolean hideSleepingPlayerSkin) {
        this.hideSleepingPlayerSkin = hideSleepingPlayerSkin;
    }

    public synchronized boolean isMainMenuPanoramaEnabled() {
        return this.mainMenuPanoramaEnabled;
    }

    public synchronized void setMainMenuPanoramaEnabled(boolean mainMenuPanoramaEnabled) {
        this.mainMenuPanoramaEnabled = mainMenuPanoramaEnabled;
    }

    public synchronized String getMainMenuPanorama() {
        return this.mainMenuPanorama;
    }

    /**
     * A null, empty or whitespace-only name is ignored and the previous name is kept; any other
     * name is stored trimmed.
     */
    public synchronized void setMainMenuPanorama(String mainMenuPanorama) {
        if (mainMenuPanorama != null) {
            String trimmed = mainMenuPanorama.trim();
            if (!trimmed.isEmpty()) {
                this.mainMenuPanorama = trimmed;
            }
        }
    }

    public synchronized boolean isMainMenuPanoramaStartOppositeSide() {
        return this.mainMenuPanoramaStartOppositeSide;
    }

    public synchronized void setMainMenuPanoramaStartOppositeSide(boolean mainMenuPanoramaStartOppositeSide) {
        this.mainMenuPanoramaStartOppositeSide = mainMenuPanoramaStartOppositeSide;
    }

    public synchronized float getMainMenuPanoramaSpeed() {
        return this.mainMenuPanoramaSpeed;
    }

    public synchronized void setMainMenuPanoramaSpeed(float mainMenuPanoramaSpeed) {
        // Clamped to 0 to 4; 0 is allowed.
        this.mainMenuPanoramaSpeed = this.clamp(mainMenuPanoramaSpeed, MIN_PANORAMA_SPEED, MAX_PANORAMA_SPEED);
    }

    public synchronized boolean isMainMenuPanoramaReverseHorizontal() {
        return this.mainMenuPanoramaReverseHorizontal;
    }

    public synchronized void setMainMenuPanoramaReverseHorizontal(boolean mainMenuPanoramaReverseHorizontal) {
        this.mainMenuPanoramaReverseHorizontal = mainMenuPanoramaReverseHorizontal;
    }

    public synchronized boolean isMainMenuPanoramaReverseVertical() {
        return this.mainMenuPanoramaReverseVertical;
    }

    public synchronized void setMainMenuPanoramaReverseVertical(boolean mainMenuPanoramaReverseVertical) {
        this.mainMenuPanoramaReverseVertical = mainMenuPanoramaReverseVertical;
    }

    public synchronized String getUiFontId() {
        return this.uiFontId;
    }

    public synchronized void setUiFontId(String uiFontId) {
        // The id goes through AnimatedMenuFontManager.normalizeFontId, as it does on load.
        this.uiFontId = AnimatedMenuFontManager.normalizeFontId(uiFontId);
    }

    private Path getConfigPath() {
        // Fabric's config directory plus FILE_NAME; this is the only location read or written.
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Returns Long.MIN_VALUE on any I/O failure, including a missing file. loadIfNeeded then
     * treats the file as changed whenever a real time was stored, and recreates it if it is gone.
     */
    private long getLastModifiedTime(Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * A missing key, or a value that is not a number after trimming, gives the fallback.
     */
    private float parseFloat(Properties properties, String key, float fallback) {
        String value = properties.getProperty(key);
        if (value == null) {
            return fallback;
        } else {
            try {
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /**
     * Only a missing key gives the fallback. Any present value other than true, in any letter
     * case, reads as false; for example, yes or 1 give false.
     */
    private boolean parseBoolean(Properties properties, String key, boolean fallback) {
        String value = properties.getProperty(key);
        if (value == null) {
            return fallback;
        } else {
            return Boolean.parseBoolean(value.trim());
        }
    }

    /**
     * A missing key, or a value that is empty after trimming, gives the fallback.
     */
    private String parseString(Properties properties, String key, String fallback) {
        String value = properties.getProperty(key);
        if (value == null) {
            return fallback;
        } else {
            String trimmed = value.trim();
            return trimmed.isEmpty() ? fallback : trimmed;
        }
    }

    /**
     * Limits the value to the range min to max; for example, clamp(500, 0, 420) is 420 and
     * clamp(-5, 0, 420) is 0.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // Converts an old per-frame lerp factor (at 60 fps) into the time needed to close 99% of the gap.
    private float convertLegacyLerpToDuration(float legacyLerp, float fallback) {
        // Only factors strictly between 0 and 1 are converted: the log needs 1 - lerp to be
        // positive, and a factor of 0 never closes the gap. Anything else, including the -1
        // placeholder for an absent key, returns the fallback.
        if (!(legacyLerp <= 0.0F) && !(legacyLerp >= 1.0F)) {
            double denominator = 60.0 * Math.log(1.0 - legacyLerp);
            // Very small factors make ln(1 - lerp) approach zero, and dividing by it would give a
            // huge or infinite duration. Values that near zero fall back instead.
            if (denominator >= -1.0E-7) {
                return fallback;
            } else {
                // Solves (1 - lerp)^(60 s) = 0.01 for s. For example, lerp 0.1 gives ln(0.01) /
                // (60 ln 0.9) = -4.605 / -6.322, about 0.73 s, and lerp 0.5 gives about 0.11 s;
                // the result is then clamped to the duration range.
                double seconds = Math.log(0.01) / denominator;
                return (float) Math.max(MIN_DURATION_SECONDS, Math.min(MAX_DURATION_SECONDS, seconds));
            }
        } else {
            return fallback;
        }
    }

    /**
     * Fixed colors use the two-argument constructor, gradient entries cycle a palette over time,
     * and RAINBOW sweeps the hue. Values are saved by name() and read back with fromString. next()
     * follows declaration order, so reordering constants changes the cycle.
     */
    public static enum ContainerTextColor {
        VANILLA_GRAY("Vanilla Gray", 4210752),
        WHITE("White", 16777215),
        RED("Red", 16733525),
        GOLD("Gold", 16755200),
        YELLOW("Yellow", 16777045),
        GREEN("Green", 5635925),
        AQUA("Aqua", 5636095),
        BLUE("Blue", 5592575),
        LIGHT_PURPLE("Purple", 16733695),
        DARK_GRAY("Dark Gray", 5592405),
        BLACK("Black", 0),
        VOID("Void", new int[]{11104511, 5999871, 5974662, 1780331}, 0.34, 7.0E-4),
        BOTANICAL_ESCAPADE("Botanical Escapade", new int[]{12058410, 9305946, 8191823, 5025616, 3046706}, 0.42, 6.0E-4),
        SUNSET("Sunset", new int[]{16726832, 16738816, 16750592, 16761095, 16769154}, 0.3, 5.0E-4),
        RAINBOW("Rainbow", 0.2, 0.001);

        private final String displayName;
        private final int color;
        /**
         * null except for palette entries; the other fields below only matter for animated
         * entries.
         */
        private final int[] palette;
        /**
         * Phase advance per second: a full trip through the palette or hue circle takes 1 / speed
         * seconds.
         */
        private final double speed;
        /**
         * Phase shift per unit of the seed's low 10 bits, which offsets labels with different
         * seeds.
         */
        private final double seedOffset;
        private final boolean rainbow;

        private ContainerTextColor(String displayName, int color) {
            this.displayName = displayName;
            this.color = color;
            this.palette = null;
            this.speed = 0.0;
            this.seedOffset = 0.0;
            this.rainbow = false;
        }

        private ContainerTextColor(String displayName, int[] palette, double speed, double seedOffset) {
            this.displayName = displayName;
            // color is the first palette entry. It is what getColor returns and what resolveColor
            // uses when the palette has fewer than two entries; an empty palette falls back to a
            // fixed color.
            this.color = palette.length == 0 ? 16777215 : palette[0];
            this.palette = palette;
            this.speed = speed;
            this.seedOffset = seedOffset;
            this.rainbow = false;
        }

        private ContainerTextColor(String displayName, double speed, double seedOffset) {
            this.displayName = displayName;
            // The fixed color is what getColor reports for the rainbow entry; resolveColor never
            // uses it.
            this.color = 16777215;
            this.palette = null;
            this.speed = speed;
            this.seedOffset = seedOffset;
            this.rainbow = true;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public int getColor() {
            return this.color;
        }

        /**
         * Rainbow: the hue advances by speed per second plus seedOffset times the seed's low 10
         * bits, wrapped to one turn, at full saturation and brightness. Gradient: the phase is
         * built the same way, its fraction is spread across the palette, and each entry is blended
         * linearly into the next.
         */
        public int resolveColor(double timeSeconds, int seed) {
            if (this.rainbow) {
                double hue = (timeSeconds * this.speed + (seed & 1023) * this.seedOffset) % 1.0;
                // HSBtoRGB returns an int with an opaque alpha byte; the mask keeps only the 24
                // RGB bits, the same format as the fixed colors.
                return Color.HSBtoRGB((float) hue, 1.0F, 1.0F) & 16777215;
            } else if (this.palette != null && this.palette.length > 1) {
                // For example, SUNSET (speed 0.3, seedOffset 0.0005, 5 entries) at 10 s with seed
                // 200 gives phase 3.1, cycle 0.1 and scaled 0.5, which is halfway between entries
                // 0 and 1.
                double phase = timeSeconds * this.speed + (seed & 1023) * this.seedOffset;
                // The fraction is taken with floor rather than %, so a negative phase still falls
                // in the range 0 to 1.
                double cycle = phase - Math.floor(phase);
                double scaled = cycle * this.palette.length;
                // The modulo keeps the index in range if rounding ever makes scaled equal to the
                // palette length.
                int indexA = (int) Math.floor(scaled) % this.palette.length;
                // Wraps, so the last entry blends back into the first and the loop has no jump.
                int indexB = (indexA + 1) % this.palette.length;
                float blend = (float) (scaled - Math.floor(scaled));
                return this.lerpColor(this.palette[indexA], this.palette[indexB], blend);
            } else {
                return this.color;
            }
        }

        private int lerpColor(int colorA, int colorB, float t) {
            // Each 8-bit channel is blended separately and rounded, with t clamped to 0 to 1. For
            // example, channels 0 and 200 at t = 0.25 give 50. Bits above the 24 RGB bits are
            // dropped.
            float clamped = Math.max(0.0F, Math.min(1.0F, t));
            int aR = colorA >> 16 & 255;
            int aG = colorA >> 8 & 255;
            int aB = colorA & 255;
            int bR = colorB >> 16 & 255;
            int bG = colorB >> 8 & 255;
            int bB = colorB & 255;
            int r = Math.round(aR + (bR - aR) * clamped);
            int g = Math.round(aG + (bG - aG) * clamped);
            int b = Math.round(aB + (bB - aB) * clamped);
            return r << 16 | g << 8 | b;
        }

        public AnimatedMenuConfig.ContainerTextColor next() {
            AnimatedMenuConfig.ContainerTextColor[] values = values();
            // Wraps from the last constant back to the first.
            return values[(this.ordinal() + 1) % values.length];
        }

        public static AnimatedMenuConfig.ContainerTextColor fromString(String raw, AnimatedMenuConfig.ContainerTextColor fallback) {
            // The input is trimmed and upper-cased, then must match a constant name exactly; null,
            // empty or unknown input gives the fallback. Display names do not match, so Purple
            // does not find LIGHT_PURPLE.
            if (raw != null && !raw.isEmpty()) {
                try {
                    return valueOf(raw.trim().toUpperCase());
                } catch (IllegalArgumentException e) {
                    return fallback;
                }
            } else {
                return fallback;
            }
        }
    }

    /**
     * Cursor choices, each with a display name and an image file name; VANILLA has no file. The
     * deprecated accessors above translate between these constants and the string cursor id.
     */
    public static enum CursorSprite {
        VANILLA("Vanilla", null),
        HAND("Hand", "hand.png"),
        GOLDEN_APPLE("Golden Apple", "goldenapple.png"),
        DIAMOND_SWORD("Diamond Sword", "diamondsword.png"),
        VOID("lol", "void.png"),
        ICE("Sharp", "snowyblue.png"),
        DARK("Botanical Pointer", "dark.png"),
        CHROME("Chrome", "chrome.png");

        private final String displayName;
        private final String fileName;

        private CursorSprite(String displayName, String fileName) {
            this.displayName = displayName;
            this.fileName = fileName;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public String getFileName() {
            return this.fileName;
        }

        public AnimatedMenuConfig.CursorSprite next() {
            AnimatedMenuConfig.CursorSprite[] values = values();
            // Wraps from the last constant back to the first.
            return values[(this.ordinal() + 1) % values.length];
        }

        public static AnimatedMenuConfig.CursorSprite fromString(String raw, AnimatedMenuConfig.CursorSprite fallback) {
            // Besides exact constant names (after trimming and upper-casing), GOLDENAPPLE,
            // DIAMONDSWORD, SNOWYBLUE and SNOWY_BLUE are accepted as aliases. Anything else that
            // matches nothing gives the fallback.
            if (raw != null && !raw.isEmpty()) {
                String normalized = raw.trim().toUpperCase();
                if ("GOLDENAPPLE".equals(normalized)) {
                    return GOLDEN_APPLE;
                } else if ("DIAMONDSWORD".equals(normalized)) {
                    return DIAMOND_SWORD;
                } else if (!"SNOWYBLUE".equals(normalized) && !"SNOWY_BLUE".equals(normalized)) {
                    try {
                        return valueOf(normalized);
                    } catch (IllegalArgumentException e) {
                        return fallback;
                    }
                } else {
                    return ICE;
                }
            } else {
                return fallback;
            }
        }
    }

    /**
     * Each entry holds one fixed color. Unlike ContainerTextColor, nothing here takes a time or
     * seed input.
     */
    public static enum SplashTextColor {
        YELLOW("Yellow", 16777045),
        GREEN("Green", 5635925),
        BLUE("Blue", 5592575),
        RED("Red", 16733525),
        PINK("Pink", 16733695),
        VOID("Void", 11104511),
        BOTANICAL_ESCAPADE("Botanical Escapade", 8191823),
        SUNSET("Sunset", 16750592),
        RAINBOW("Rainbow", 16777215);

        private final String displayName;
        private final int color;

        private SplashTextColor(String displayName, int color) {
            this.displayName = displayName;
            this.color = color;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public int getColor() {
            return this.color;
        }

        public AnimatedMenuConfig.SplashTextColor next() {
            AnimatedMenuConfig.SplashTextColor[] values = values();
            // Wraps from the last constant back to the first.
            return values[(this.ordinal() + 1) % values.length];
        }

        public static AnimatedMenuConfig.SplashTextColor fromString(String raw, AnimatedMenuConfig.SplashTextColor fallback) {
            // The input is trimmed and upper-cased, then matched by constant name; null, empty or
            // unknown input gives the fallback.
            if (raw != null && !raw.isEmpty()) {
                try {
                    return valueOf(raw.trim().toUpperCase());
                } catch (IllegalArgumentException e) {
                    return fallback;
                }
            } else {
                return fallback;
            }
        }
    }

    /**
     * Saved and matched by constant name, never by display name. next() cycles in declaration
     * order.
     */
    public static enum SplashTextEffect {
        VANILLA("Vanilla"),
        WAVE("Wave"),
        STRETCH("Fimble"),
        SPIN("Spin"),
        FIMBLE("Stretch"),
        ORBIT("Orbit"),
        HIDDEN("Hidden");

        private final String displayName;

        private SplashTextEffect(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public AnimatedMenuConfig.SplashTextEffect next() {
            AnimatedMenuConfig.SplashTextEffect[] values = values();
            // Wraps from the last constant back to the first.
            return values[(this.ordinal() + 1) % values.length];
        }

        public static AnimatedMenuConfig.SplashTextEffect fromString(String raw, AnimatedMenuConfig.SplashTextEffect fallback) {
            // SCALE_DRIFT is accepted as an alias for STRETCH and RAINBOW_WAVE for WAVE. Other
            // input must match a constant name after trimming and upper-casing, or the fallback is
            // returned.
            if (raw != null && !raw.isEmpty()) {
                String normalized = raw.trim().toUpperCase();
                if ("SCALE_DRIFT".equals(normalized)) {
                    return STRETCH;
                } else if ("RAINBOW_WAVE".equals(normalized)) {
                    return WAVE;
                } else {
                    try {
                        return valueOf(normalized);
                    } catch (IllegalArgumentException e) {
                        return fallback;
                    }
                }
            } else {
                return fallback;
            }
        }
    }
}
