/*
 * Replaces every method_1906 call inside method_985 of the four listed classes. When the config
 * hides container text, the draw is skipped entirely. Otherwise the colour comes from
 * getContainerTextColorValue(text), and the original colour argument is discarded. The config is
 * read on each call, so changes apply immediately.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import net.minecraft.class_235;
import net.minecraft.class_264;
import net.minecraft.class_34;
import net.minecraft.class_516;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin({
	class_516.class,
	class_235.class,
	class_264.class,
	class_524.class
})
public class ContainerForegroundTextColorMixin {
	@Redirect(
		method = "method_985",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_34;method_1906(Ljava/lang/String;III)V"
		)
	)
	private void animatedMenu$recolorContainerForeground(class_34 instance, String text, int x, int y, int color) {
		AnimatedMenuConfig config = AnimatedMenuConfig.get();
		if (config.isHideContainerUiText()) {
			return;
		}

		instance.method_1906(text, x, y, config.getContainerTextColorValue(text));
	}
}
