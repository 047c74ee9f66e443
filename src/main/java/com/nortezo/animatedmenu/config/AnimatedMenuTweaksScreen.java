/*
 * Third settings page with four in-game toggles and a container text color cycler, all bound to
 * the shared AnimatedMenuConfig. Each click flips or cycles one value, saves, and relabels every
 * button from config in the sync method; this page never changes field_1374, so no button here
 * depends on another setting. Back returns to the main settings screen and Done to the screen that
 * opened it.
 */
package com.nortezo.animatedmenu.config;

import net.minecraft.class_32;
import net.minecraft.class_33;

public class AnimatedMenuTweaksScreen extends class_32 {
    private static final int BUTTON_BACK_MAIN = 1;
    private static final int BUTTON_DONE = 201;
    private static final int BUTTON_TOGGLE_HIDE_CRAFTING = 20;
    private static final int BUTTON_TOGGLE_HIDE_ALL_CONTAINER_TEXT = 21;
    private static final int BUTTON_CONTAINER_TEXT_COLOR = 22;
    private static final int BUTTON_TOGGLE_TAB_FACES = 24;
    private static final int BUTTON_TOGGLE_SLEEP_SKIN = 25;

    /**
     * Back target: the main settings page.
     */
    private final class_32 mainSettingsScreen;
    /**
     * Done target, passing over the main settings page.
     */
    private final class_32 rootParent;
    private final AnimatedMenuConfig config;

    public AnimatedMenuTweaksScreen(class_32 mainSettingsScreen, class_32 rootParent) {
        this.mainSettingsScreen = mainSettingsScreen;
        this.rootParent = rootParent;
        this.config = AnimatedMenuConfig.get();
    }

    @Override
    public void method_119() {
        this.field_154.clear();

        // Same layout as the panorama page: first toggle 24 below field_153 / 6, rows 24 apart,
        // Done 36 below the last toggle.
        int y = this.field_153 / 6 + 24;

        // Id 1 repeats the main page's hover toggle id; ids only need to be unique within one
        // screen, since each screen dispatches on its own widget list.
        this.field_154.add(new class_33(BUTTON_BACK_MAIN, 6, 6, 110, 20, "< Main Settings"));

        this.field_154.add(new class_33(BUTTON_TOGGLE_HIDE_CRAFTING, this.field_152 / 2 - 100, y, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_TOGGLE_HIDE_ALL_CONTAINER_TEXT, this.field_152 / 2 - 100, y + 24, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_CONTAINER_TEXT_COLOR, this.field_152 / 2 - 100, y + 48, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_TOGGLE_TAB_FACES, this.field_152 / 2 - 100, y + 72, 200, 20, ""));
        this.field_154.add(new class_33(BUTTON_TOGGLE_SLEEP_SKIN, this.field_152 / 2 - 100, y + 96, 200, 20, ""));

        // Done sits alone on a full 200-wide row, unlike the split Reset/Done row on the main
        // page.
        this.field_154.add(new class_33(BUTTON_DONE, this.field_152 / 2 - 100, y + 132, 200, 20, "Done"));
        animatedMenu$syncFromConfig();
    }

    @Override
    protected void method_120(class_33 button) {
        // Same gate as the other pages: buttons whose field_1374 is false are ignored.
        if (!button.field_1374) {
            return;
        }

        // Both exits save first, so leaving by either button persists the current config.
        if (button.field_1373 == BUTTON_BACK_MAIN) {
            this.config.save();
            this.field_151.method_2112(this.mainSettingsScreen);
            return;
        }

        if (button.field_1373 == BUTTON_DONE) {
            this.config.save();
            this.field_151.method_2112(this.rootParent);
            return;
        }

        if (button.field_1373 == BUTTON_TOGGLE_HIDE_CRAFTING) {
            this.config.setHideInventoryCraftingLabel(!this.config.isHideInventoryCraftingLabel());
        } else if (button.field_1373 == BUTTON_TOGGLE_HIDE_ALL_CONTAINER_TEXT) {
            this.config.setHideContainerUiText(!this.config.isHideContainerUiText());
        } else if (button.field_1373 == BUTTON_CONTAINER_TEXT_COLOR) {
            // Advances to getContainerTextColor().next(); the order comes from that type.
            this.config.setContainerTextColor(this.config.getContainerTextColor().next());
        } else if (button.field_1373 == BUTTON_TOGGLE_TAB_FACES) {
            this.config.setTabPlayerFacesEnabled(!this.config.isTabPlayerFacesEnabled());
        } else if (button.field_1373 == BUTTON_TOGGLE_SLEEP_SKIN) {
            this.config.setHideSleepingPlayerSkin(!this.config.isHideSleepingPlayerSkin());
        }

        // Also reached by ids that matched no branch, which are saved and relabelled as well.
        this.config.save();
        animatedMenu$syncFromConfig();
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        this.method_1934(this.field_156, "animated menu config", this.field_152 / 2, 16, 0xFFFFFF);
        this.method_1934(this.field_156, "In-Game Tweaks", this.field_152 / 2, 28, 0xD0D0D0);
        super.method_118(mouseX, mouseY, tickDelta);
    }

    private void animatedMenu$syncFromConfig() {
        // All widgets here are plain class_33, so the cast holds; each label is rebuilt from
        // config, none kept from the click.
        for (Object widget : this.field_154) {
            class_33 button = (class_33) widget;
            if (button.field_1373 == BUTTON_TOGGLE_HIDE_CRAFTING) {
                button.field_1372 = "Hide Inventory Crafting Label: "
                        + animatedMenu$onOff(this.config.isHideInventoryCraftingLabel());
            } else if (button.field_1373 == BUTTON_TOGGLE_HIDE_ALL_CONTAINER_TEXT) {
                button.field_1372 = "Remove All Container UI Texts: "
                        + animatedMenu$onOff(this.config.isHideContainerUiText());
            } else if (button.field_1373 == BUTTON_CONTAINER_TEXT_COLOR) {
                button.field_1372 = "Container Text Color: " + this.config.getContainerTextColor().getDisplayName();
            } else if (button.field_1373 == BUTTON_TOGGLE_TAB_FACES) {
                button.field_1372 = "TAB Player Faces: " + animatedMenu$onOff(this.config.isTabPlayerFacesEnabled());
            } else if (button.field_1373 == BUTTON_TOGGLE_SLEEP_SKIN) {
                button.field_1372 = "Hide Sleeping Player Skin: "
                        + animatedMenu$onOff(this.config.isHideSleepingPlayerSkin());
            }
        }
    }

    private String animatedMenu$onOff(boolean enabled) {
        return enabled ? "ON" : "OFF";
    }
}
