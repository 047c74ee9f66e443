/*
 * Cancels method_341 of class_86 at its head, so the passed entity is not drawn, when the
 * hide-sleeping-player-skin option is on, the entity's method_943 returns true, it is the same
 * object as the client's field_2807, and field_2824 is null or its field_1442 is false; any failed
 * check lets the call run as usual.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_127;
import net.minecraft.class_54;
import net.minecraft.class_86;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_86.class)
public abstract class PlayerEntityRendererSleepHideMixin {
    @Inject(method = "method_341(Lnet/minecraft/class_54;DDDFF)V", at = @At("HEAD"), cancellable = true)
    private void animatedMenu$hideSelfWhileSleeping(class_54 playerEntity, double x, double y, double z, float yaw, float tickDelta, CallbackInfo ci) {
        if (!AnimatedMenuConfig.get().isHideSleepingPlayerSkin()) {
            return;
        }
        if (!playerEntity.method_943()) {
            return;
        }

        // Only a game instance that is a Minecraft object reaches the camera check; anything else
        // leaves the call untouched.
        Object gameInstance = FabricLoader.getInstance().getGameInstance();
        if (!(gameInstance instanceof Minecraft client)) {
            return;
        }

        class_127 camera = client.field_2807;
        if (camera != playerEntity) {
            return;
        }

        if (client.field_2824 != null && client.field_2824.field_1442) {
            return;
        }

        ci.cancel();
    }
}
