/*
 * Wraps every method_1937 call in class_525's method_118 and forwards each one unchanged, except a
 * call whose text is exactly "Saving level..".
 */
package com.nortezo.animatedmenu.mixin;

import net.minecraft.class_34;
import net.minecraft.class_525;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_525.class)
public class GameMenuSavingTextMixin {
	/**
	 * Hide the stock pause-screen saving label; all other text is drawn as usual.
	 */
	@Redirect(
		method = "method_118",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_525;method_1937(Lnet/minecraft/class_34;Ljava/lang/String;III)V"
		)
	)
	private void animatedMenu$hideSavingLevelText(class_525 instance, class_34 textRenderer, String text, int x, int y, int color) {
		// Exact, case-sensitive comparison: any other string, even one differing only in case, is
		// still drawn.
		if ("Saving level..".equals(text)) {
			return;
		}
		instance.method_1937(textRenderer, text, x, y, color);
	}
}
