/*
 * Queues world icon captures with WorldIconManager from two Minecraft methods;
 * InGameHudWorldIconCaptureMixin passes the client to capturePendingIcon on each method_1946 call.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.world.WorldIconManager;

import net.minecraft.class_18;
import net.minecraft.class_54;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftWorldIconCaptureMixin {
    /**
     * Queued by save name alone at the start of method_2120; worldName and seed are not used.
     */
    @Inject(method = "method_2120", at = @At("HEAD"))
    private void animatedMenu$queueWorldIconCapture(String saveName, String worldName, long seed, CallbackInfo ci) {
        WorldIconManager.queueCapture(saveName);
    }

    /**
     * The full descriptor selects this method_2115 overload; the world argument is queued after
     * the method body has run.
     */
    @Inject(method = "method_2115(Lnet/minecraft/class_18;Ljava/lang/String;Lnet/minecraft/class_54;)V", at = @At("TAIL"))
    private void animatedMenu$queueWorldIconCaptureOnLoad(class_18 world, String message, class_54 player, CallbackInfo ci) {
        WorldIconManager.queueCaptureForWorld(world);
    }
}
