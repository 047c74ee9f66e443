/*
 * Second settings page for the main-menu panorama: an enable toggle, a pack cycler, three
 * direction toggles and a speed slider, all bound to the shared AnimatedMenuConfig. Each click
 * flips or cycles one config value, saves, then relabels every control from config in the sync
 * method. That method also sets field_1374 on each dependent control to the enable flag, so while
 * the panorama is off method_120 ignores those buttons. Back returns to the main settings screen
 * and Done goes straight to the screen that opened the main settings.
 */
package com.nortezo.animatedmenu.config;

import com.nortezo.animatedmenu.panorama.PanoramaManager;

import java.util.Locale;

import net.minecraft.class_32;
import net.minecraft.class_33;

public class AnimatedMenuPanoramaScreen extends class_32 {
    private static final int BUTTON_BACK_MAIN = 1;
    private static final int BUTTON_DONE = 201;
    private static final int BUTTON_TOGGLE_ENABLE = 30;
    private static final int BUTTON_CYCLE_PANORAMA = 31;
    private static final int BUTTON_TOGGLE_START_SIDE = 32;
    private static final int BUTTON_TOGGLE_REVERSE_HORIZONTAL = 33;
    private static final int BUTTON_TOGGLE_REVERSE_VERTICAL = 34;

    /**
     * Back target: the main settings page that opened this one.
     */
    private final class_32 mainSettingsScreen;
    /**
     * Done target, which skips the main settings page.
     */
    private final class_32 rootParent;
    private final AnimatedMenuConfig config;

    /**
     * The only slider; kept so the sync method can update its value and field_1374.
     */
    private AnimatedMenuSliderWidget panoramaSpeedSlider;

    public AnimatedMenuPanoramaScreen(class_32 mainSettingsScreen, class_32 rootParent) {
        this.mainSettingsScreen = mainSettingsScreen;
        this.rootParent = rootParent;
        this.config = AnimatedMenuConfig.get();
    }

    @Override
    public void method_119() {
        this.field_154.clear();

        // Starts 24 lower than the main page's first row; rows then step by 24, with 12 extra
        // before Done.
        int y = this.field_153 / 6 + 24;

        this.field_154.add(new class_33(BUTTON_BACK_MAIN, 6, 6, 110, 20, "< Main Settings"));

        this.field_154.add(new class_33(BUTTON_TOGGLE_ENABLE, this.field_152 / 2 - 100, y, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_CYCLE_PANORAMA, this.field_152 / 2 - 100, y + 24, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_TOGGLE_START_SIDE, this.field_152 / 2 - 100, y + 48, 200, 20, ""));
        // Speed ranges 0 to 4 and is saved on every change the slider reports; id 35 matches no
        // branch in method_120 or the sync loop.
        this.panoramaSpeedSlider = new AnimatedMenuSliderWidget(
                35,
                this.field_152 / 2 - 100,
                y + 72,
                200,
                "Panorama Speed",
                0.0F,
                4.0F,
                this.config.getMainMenuPanoramaSpeed(),
                value -> animatedMenu$format(value) + "x",
                value -> {
                    this.config.setMainMenuPanoramaSpeed(value);
                    this.config.save();
                }
        );
        this.field_154.add(this.panoramaSpeedSlider);
        this.field_154.add(new class_33(BUTTON_TOGGLE_REVERSE_HORIZONTAL, this.field_152 / 2 - 100, y + 96, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_TOGGLE_REVERSE_VERTICAL, this.field_152 / 2 - 100, y + 120, 200, 20, ""));

        this.field_154.add(new class_33(BUTTON_DONE, this.field_152 / 2 - 100, y + 156, 200, 20, "Done"));
        animatedMenu$syncFromConfig();
    }

    @Override
    protected void method_120(class_33 button) {
        // While the panorama is off, the dependents have field_1374 false and stop here, so their
        // clicks change nothing.
        if (!button.field_1374) {
            return;
        }

        if (button.field_1373 == BUTTON_BACK_MAIN) {
            this.config.save();
            this.field_151.method_2112(this.mainSettingsScreen);
            return;
        }

        // Done saves and leaves for rootParent, passing over the main settings page.
        if (button.field_1373 == BUTTON_DONE) {
            this.config.save();
            this.field_151.method_2112(this.rootParent);
            return;
        }

        if (button.field_1373 == BUTTON_TOGGLE_ENABLE) {
            this.config.setMainMenuPanoramaEnabled(!this.config.isMainMenuPanoramaEnabled());
        } else if (button.field_1373 == BUTTON_CYCLE_PANORAMA) {
            // PanoramaManager picks the pack that follows the current one.
            this.config.setMainMenuPanorama(PanoramaManager.cyclePanorama(this.config.getMainMenuPanorama()));
        } else if (button.field_1373 == BUTTON_TOGGLE_START_SIDE) {
            this.config.setMainMenuPanoramaStartOppositeSide(!this.config.isMainMenuPanoramaStartOppositeSide());
        } else if (button.field_1373 == BUTTON_TOGGLE_REVERSE_HORIZONTAL) {
            this.config.setMainMenuPanoramaReverseHorizontal(!this.config.isMainMenuPanoramaReverseHorizontal());
        } else if (button.field_1373 == BUTTON_TOGGLE_REVERSE_VERTICAL) {
            this.config.setMainMenuPanoramaReverseVertical(!this.config.isMainMenuPanoramaReverseVertical());
        }

        // Reached by every non-navigation id, including ids that matched no branch.
        this.config.save();
        animatedMenu$syncFromConfig();
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        this.method_1934(this.field_156, "animated menu config", this.field_152 / 2, 16, 0xFFFFFF);
        this.method_1934(this.field_156, "Panorama Settings", this.field_152 / 2, 28, 0xD0D0D0);
        super.method_118(mouseX, mouseY, tickDelta);
    }

    private void animatedMenu$syncFromConfig() {
        // Read once so every control in this pass uses the same flag.
        boolean panoramaEnabled = this.config.isMainMenuPanoramaEnabled();
        for (Object widget : this.field_154) {
            class_33 button = (class_33) widget;
            if (button.field_1373 == BUTTON_TOGGLE_ENABLE) {
                button.field_1372 = "Main Menu Panorama: " + animatedMenu$onOff(panoramaEnabled);
            } else if (button.field_1373 == BUTTON_CYCLE_PANORAMA) {
                button.field_1372 = "Panorama Pack: " + PanoramaManager.resolvePanoramaName(this.config.getMainMenuPanorama());
                // Recomputed on each sync, so turning the panorama back on reactivates these
                // controls; the enable toggle's own field_1374 is left alone here.
                button.field_1374 = panoramaEnabled;
            } else if (button.field_1373 == BUTTON_TOGGLE_START_SIDE) {
                button.field_1372 = "Start From Opposite Side: " + animatedMenu$onOff(this.config.isMainMenuPanoramaStartOppositeSide());
                button.field_1374 = panoramaEnabled;
            } else if (button.field_1373 == BUTTON_TOGGLE_REVERSE_HORIZONTAL) {
                button.field_1372 = "Reverse Horizontal Scroll: " + animatedMenu$onOff(this.config.isMainMenuPanoramaReverseHorizontal());
                button.field_1374 = panoramaEnabled;
            } else if (button.field_1373 == BUTTON_TOGGLE_REVERSE_VERTICAL) {
                button.field_1372 = "Reverse Vertical Scroll: " + animatedMenu$onOff(this.config.isMainMenuPanoramaReverseVertical());
                button.field_1374 = panoramaEnabled;
            }
        }

        // Null until method_119 creates it; setValue does not call the listener, so this sync
        // saves nothing.
        if (this.panoramaSpeedSlider != null) {
            this.panoramaSpeedSlider.setValue(this.config.getMainMenuPanoramaSpeed());
            this.panoramaSpeedSlider.field_1374 = panoramaEnabled;
        }
    }

    private String animatedMenu$onOff(boolean enabled) {
        return enabled ? "ON" : "OFF";
    }

    /**
     * Two decimals with a dot in any locale: 0.5 shows as 0.50.
     */
    private String animatedMenu$format(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
