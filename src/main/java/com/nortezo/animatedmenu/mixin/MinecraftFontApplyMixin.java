/*
 * Once Minecraft.method_2106 returns, hands this client to
 * AnimatedMenuFontManager.applySelectedFont so the configured font is applied; the cast through
 * Object lets the mixin class pass itself as the Minecraft it is merged into.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.font.AnimatedMenuFontManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftFontApplyMixin {
    @Inject(method = "method_2106", at = @At("RETURN"))
    private void animatedMenu$applyConfiguredFontOnStartup(CallbackInfo ci) {
        AnimatedMenuFontManager.applySelectedFont((Minecraft) (Object) this);
    }
}
