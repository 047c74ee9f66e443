/*
 * After each call to class_555's method_1844, passes the shadowed Minecraft instance to
 * WorldIconManager.capturePendingIcon. require = 0 lets Mixin skip this injection quietly, instead
 * of failing, if method_1844 cannot be found.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.world.WorldIconManager;

import net.minecraft.class_555;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_555.class)
public abstract class GameRendererWorldIconCaptureMixin {
	@Shadow
	@Final
	private Minecraft field_2349;

	@Inject(method = "method_1844", at = @At("TAIL"), require = 0)
	private void animatedMenu$captureWorldIconEveryFrame(float tickDelta, CallbackInfo ci) {
		WorldIconManager.capturePendingIcon(this.field_2349);
	}
}
