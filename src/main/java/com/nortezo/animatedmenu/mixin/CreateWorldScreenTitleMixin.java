/*
 * Replaces only the first method_1934 call in class_180's method_118 (ordinal 0) with an empty
 * method, so that one draw never happens; later method_1934 calls in the same method run
 * unchanged.
 */
package com.nortezo.animatedmenu.mixin;

import net.minecraft.class_180;
import net.minecraft.class_34;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_180.class)
public class CreateWorldScreenTitleMixin {
	@Redirect(
		method = "method_118",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_180;method_1934(Lnet/minecraft/class_34;Ljava/lang/String;III)V",
			ordinal = 0
		)
	)
	private void animatedMenu$hideCreateWorldTitle(class_180 instance, class_34 textRenderer, String text, int centerX, int y, int color) {
		// Suppresses the first centered text draw (the screen's heading).
	}
}
