/*
 * Before method_1946 on class_588 runs, passes the shadowed field_2547 client to
 * WorldIconManager.capturePendingIcon, so captures requested through queueCapture or
 * queueCaptureForWorld get a chance on every call; whether anything is captured is left to
 * WorldIconManager.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.world.WorldIconManager;

import net.minecraft.class_588;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_588.class)
public abstract class InGameHudWorldIconCaptureMixin {
    @Shadow
    @Final
    private Minecraft field_2547;

    @Inject(method = "method_1946", at = @At("HEAD"))
    private void animatedMenu$captureWorldIcon(float tickDelta, boolean screenOpen, int mouseX, int mouseY, CallbackInfo ci) {
        WorldIconManager.capturePendingIcon(this.field_2547);
    }
}
