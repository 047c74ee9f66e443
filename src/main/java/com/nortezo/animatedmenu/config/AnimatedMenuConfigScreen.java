/*
 * Builds the main settings page: a column of toggle and cycle buttons plus five sliders, all
 * reading from and writing to the shared AnimatedMenuConfig. Each slider writes its value into the
 * config and saves whenever the slider reports a change. Buttons go through method_120, which
 * changes one config value, saves, and then rewrites every label and slider value through the sync
 * method so the page matches stored config. Two buttons at field_152 - 104 open the panorama and
 * tweaks pages, passing this screen and the original parent so those pages can return here or
 * leave entirely.
 */
package com.nortezo.animatedmenu.config;

import com.nortezo.animatedmenu.cursor.MenuCursorManager;
import com.nortezo.animatedmenu.font.AnimatedMenuFontManager;

import java.util.Locale;

import net.minecraft.class_32;
import net.minecraft.class_33;

public class AnimatedMenuConfigScreen extends class_32 {
    /**
     * Button ids dispatched on in method_120 and the sync loop; they must differ from the slider
     * ids 10-14 created in method_119, because sliders share the same widget list and the same id
     * checks.
     */
    private static final int BUTTON_TOGGLE_HOVER_ANIM = 1;
    private static final int BUTTON_TOGGLE_LOGO_ANIM = 2;
    private static final int BUTTON_SPLASH_EFFECT = 3;
    private static final int BUTTON_SPLASH_COLOR = 4;
    private static final int BUTTON_CURSOR_SPRITE = 5;
    private static final int BUTTON_CYCLE_UI_FONT = 23;
    private static final int BUTTON_OPEN_PANORAMA = 39;
    private static final int BUTTON_OPEN_TWEAKS = 40;
    private static final int BUTTON_RESET = 200;
    private static final int BUTTON_DONE = 201;

    /**
     * Screen shown again by Done, and handed to both sub-pages as their Done target.
     */
    private final class_32 parent;
    /**
     * Shared config fetched once here; every control on this page reads and writes through it.
     */
    private final AnimatedMenuConfig config;

    /**
     * Held as fields so the sync method can push config values into them after Reset; they stay
     * null until method_119 first runs, which is why the sync method checks for null.
     */
    private AnimatedMenuSliderWidget hoverScaleSlider;
    private AnimatedMenuSliderWidget hoverDurationSlider;
    private AnimatedMenuSliderWidget pushRadiusSlider;
    private AnimatedMenuSliderWidget logoStartOffsetSlider;
    private AnimatedMenuSliderWidget logoDurationSlider;

    public AnimatedMenuConfigScreen(class_32 parent) {
        this.parent = parent;
        this.config = AnimatedMenuConfig.get();
    }

    @Override
    public void method_119() {
        // Cleared first so running method_119 again rebuilds the page instead of adding a second
        // set of widgets.
        this.field_154.clear();

        // Layout base: with field_153 = 240, y = 40; rows step by 24 (20 high, 4 apart), with 12
        // extra before the logo toggle and before the Reset/Done row.
        int y = this.field_153 / 6;

        // Placed at field_152 - 104 with width 98, leaving 6 up to field_152; labels are empty
        // here and filled in by the sync method.
        this.field_154.add(new class_33(BUTTON_OPEN_PANORAMA, this.field_152 - 104, 6, 98, 20, ""));
        this.field_154.add(new class_33(BUTTON_OPEN_TWEAKS, this.field_152 - 104, 30, 98, 20, ""));

        // x = field_152 / 2 - 100 centres each 200-wide control on field_152 / 2.
        this.field_154.add(new class_33(BUTTON_TOGGLE_HOVER_ANIM, this.field_152 / 2 - 100, y, 200, 20, ""));
        // The listener saves the config each time the slider reports a change, and the slider
        // reports from updateFromMouse on the press and on every draw while dragging, so one drag
        // writes many times.
        this.hoverScaleSlider = new AnimatedMenuSliderWidget(
                10,
                this.field_152 / 2 - 100,
                y + 24,
                200,
                "Hover Scale",
                1.0F,
                2.0F,
                this.config.getHoverScale(),
                value -> animatedMenu$format(value) + "x",
                value -> {
                    this.config.setHoverScale(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.hoverScaleSlider);

        this.hoverDurationSlider = new AnimatedMenuSliderWidget(
                11,
                this.field_152 / 2 - 100,
                y + 48,
                200,
                "Hover Duration",
                0.05F,
                2.0F,
                this.config.getHoverDurationSeconds(),
                value -> animatedMenu$format(value) + "s",
                value -> {
                    this.config.setHoverDurationSeconds(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.hoverDurationSlider);

        // The label rounds for display only; the listener gets the unrounded float, so 123.6 shows
        // as 124px while setPushRadius receives 123.6.
        this.pushRadiusSlider = new AnimatedMenuSliderWidget(
                12,
                this.field_152 / 2 - 100,
                y + 72,
                200,
                "Nearby Push Radius",
                0,
                420,
                this.config.getPushRadius(),
                value -> Math.round(value) + "px",
                value -> {
                    this.config.setPushRadius(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.pushRadiusSlider);

        this.field_154.add(new class_33(BUTTON_TOGGLE_LOGO_ANIM, this.field_152 / 2 - 100, y + 108, 200, 20, ""));
        // Range -360 to 0, so this slider only produces zero or negative offsets.
        this.logoStartOffsetSlider = new AnimatedMenuSliderWidget(
                13,
                this.field_152 / 2 - 100,
                y + 132,
                200,
                "Logo Start Offset",
                -360,
                0,
                this.config.getLogoStartOffset(),
                value -> Math.round(value) + "px",
                value -> {
                    this.config.setLogoStartOffset(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.logoStartOffsetSlider);

        this.logoDurationSlider = new AnimatedMenuSliderWidget(
                14,
                this.field_152 / 2 - 100,
                y + 156,
                200,
                "Logo Slide Duration",
                0.05F,
                2.0F,
                this.config.getLogoSlideDurationSeconds(),
                value -> animatedMenu$format(value) + "s",
                value -> {
                    this.config.setLogoSlideDurationSeconds(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.logoDurationSlider);

        this.field_154.add(new class_33(BUTTON_SPLASH_EFFECT, this.field_152 / 2 - 100, y + 180, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_SPLASH_COLOR, this.field_152 / 2 - 100, y + 204, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_CURSOR_SPRITE, this.field_152 / 2 - 100, y + 228, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_CYCLE_UI_FONT, this.field_152 / 2 - 100, y + 252, 200, 20, ""));

        // Reset and Done share one row, each 98 wide with 2 on either side of field_152 / 2.
        this.field_154.add(new class_33(BUTTON_RESET, this.field_152 / 2 - 100, y + 288, 98, 20, "Reset"));
        this.field_154.add(new class_33(BUTTON_DONE, this.field_152 / 2 + 2, y + 288, 98, 20, "Done"));

        animatedMenu$syncWidgetsFromConfig();
    }

    @Override
    protected void method_120(class_33 button) {
        // Buttons whose field_1374 is false do nothing.
        if (!button.field_1374) {
            return;
        }

        // Navigation branches save and return, skipping the shared tail because the page is being
        // left.
        if (button.field_1373 == BUTTON_DONE) {
            this.config.save();
            this.field_151.method_2112(this.parent);
            return;
        }

        if (button.field_1373 == BUTTON_RESET) {
            // resetDefaults only changes the config object, so the font must be re-applied and the
            // sliders and labels re-synced, or they would keep showing pre-reset values.
            this.config.resetDefaults();
            this.config.save();
            AnimatedMenuFontManager.applySelectedFont(this.field_151);
            animatedMenu$syncWidgetsFromConfig();
            return;
        }

        if (button.field_1373 == BUTTON_OPEN_PANORAMA) {
            this.config.save();
            // The sub-page gets this screen for its back button and the original parent for Done,
            // so Done there skips this page.
            this.field_151.method_2112(new AnimatedMenuPanoramaScreen(this, this.parent));
            return;
        }

        if (button.field_1373 == BUTTON_OPEN_TWEAKS) {
            this.config.save();
            this.field_151.method_2112(new AnimatedMenuTweaksScreen(this, this.parent));
            return;
        }

        if (button.field_1373 == BUTTON_TOGGLE_HOVER_ANIM) {
            this.config.setButtonAnimationEnabled(!this.config.isButtonAnimationEnabled());
        } else if (button.field_1373 == BUTTON_TOGGLE_LOGO_ANIM) {
            this.config.setLogoSlideEnabled(!this.config.isLogoSlideEnabled());
        } else if (button.field_1373 == BUTTON_SPLASH_EFFECT) {
            this.config.setSplashTextEffect(this.config.getSplashTextEffect().next());
        } else if (button.field_1373 == BUTTON_SPLASH_COLOR) {
            this.config.setSplashTextColor(this.config.getSplashTextColor().next());
        } else if (button.field_1373 == BUTTON_CURSOR_SPRITE) {
            // Cursor and font ids are cycled by their managers from the current id, not by next()
            // on a value type.
            this.config.setCursorSpriteId(MenuCursorManager.nextCursorId(this.config.getCursorSpriteId()));
        } else if (button.field_1373 == BUTTON_CYCLE_UI_FONT) {
            // The font branch does its own save and sync and returns, because it also has to apply
            // the new font right away.
            this.config.setUiFontId(AnimatedMenuFontManager.nextFontId(this.config.getUiFontId()));
            this.config.save();
            AnimatedMenuFontManager.applySelectedFont(this.field_151);
            animatedMenu$syncWidgetsFromConfig();
            return;
        }

        // Shared tail for the plain toggles and cycles above. An id that matches none of them also
        // reaches here and is saved and relabelled the same way.
        this.config.save();
        animatedMenu$syncWidgetsFromConfig();
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        this.method_1934(this.field_156, "animated menu config", this.field_152 / 2, 16, 0xFFFFFF);
        this.method_1934(this.field_156, "Main Settings", this.field_152 / 2, 28, 0xD0D0D0);
        // Called last, so whatever it draws lands over the two headings.
        super.method_118(mouseX, mouseY, tickDelta);
    }

    private void animatedMenu$syncWidgetsFromConfig() {
        // Every entry is cast to class_33; sliders pass because they extend it, and their ids
        // 10-14 match no branch, so their labels stay as setValue wrote them. A widget of any
        // other type in the list would throw ClassCastException here.
        for (Object widget : this.field_154) {
            class_33 button = (class_33) widget;
            if (button.field_1373 == BUTTON_TOGGLE_HOVER_ANIM) {
                button.field_1372 = "Button Animations: " + animatedMenu$onOff(this.config.isButtonAnimationEnabled());
            } else if (button.field_1373 == BUTTON_TOGGLE_LOGO_ANIM) {
                button.field_1372 = "Main Menu Logo Slide: " + animatedMenu$onOff(this.config.isLogoSlideEnabled());
            } else if (button.field_1373 == BUTTON_SPLASH_EFFECT) {
                button.field_1372 = "Splash Text Effect: " + this.config.getSplashTextEffect().getDisplayName();
            } else if (button.field_1373 == BUTTON_SPLASH_COLOR) {
                button.field_1372 = "Splash Text Color: " + this.config.getSplashTextColor().getDisplayName();
            } else if (button.field_1373 == BUTTON_CURSOR_SPRITE) {
                button.field_1372 = "Menu Cursor: " + MenuCursorManager.getDisplayName(this.config.getCursorSpriteId());
            } else if (button.field_1373 == BUTTON_CYCLE_UI_FONT) {
                button.field_1372 = "UI Font: " + AnimatedMenuFontManager.getDisplayName(this.config.getUiFontId());
            } else if (button.field_1373 == BUTTON_OPEN_PANORAMA) {
                button.field_1372 = "Panorama Settings";
            } else if (button.field_1373 == BUTTON_OPEN_TWEAKS) {
                button.field_1372 = "In-Game Tweaks";
            }
        }

        // setValue clamps into the slider's range and rewrites its label without calling the
        // listener, so syncing never triggers a save.
        if (this.hoverScaleSlider != null) {
            this.hoverScaleSlider.setValue(this.config.getHoverScale());
        }
        if (this.hoverDurationSlider != null) {
            this.hoverDurationSlider.setValue(this.config.getHoverDurationSeconds());
        }
        if (this.pushRadiusSlider != null) {
            this.pushRadiusSlider.setValue(this.config.getPushRadius());
        }
        if (this.logoStartOffsetSlider != null) {
            this.logoStartOffsetSlider.setValue(this.config.getLogoStartOffset());
        }
        if (this.logoDurationSlider != null) {
            this.logoDurationSlider.setValue(this.config.getLogoSlideDurationSeconds());
        }
    }

    private String animatedMenu$onOff(boolean enabled) {
        return enabled ? "ON" : "OFF";
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in any user locale; 1.5 becomes 1.50.
     */
    private String animatedMenu$format(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
