/*
 * Registers the config screen with Mod Menu under the id animated_menu; the screen passed to the
 * factory becomes the new AnimatedMenuConfigScreen's parent.
 */
package com.nortezo.animatedmenu.compat;

import com.nortezo.animatedmenu.config.AnimatedMenuConfigScreen;

import io.github.prospector.modmenu.api.ModMenuApi;

import java.util.function.Function;

import net.minecraft.class_32;

public class AnimatedMenuModMenuCompat implements ModMenuApi {
    @Override
    public String getModId() {
        return "animated_menu";
    }

    @Override
    public Function<class_32, ? extends class_32> getConfigScreenFactory() {
        return AnimatedMenuConfigScreen::new;
    }
}
