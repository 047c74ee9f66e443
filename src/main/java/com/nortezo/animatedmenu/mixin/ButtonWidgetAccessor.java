/*
 * Mixin accessor that lets other code read and write class_33's field_1368 and field_1369; the
 * button-scale mixin reads both to find a button's centre.
 */
package com.nortezo.animatedmenu.mixin;

import net.minecraft.class_33;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_33.class)
public interface ButtonWidgetAccessor {
	@Accessor("field_1368")
	int animatedMenu$getWidth();

	@Accessor("field_1368")
	void animatedMenu$setWidth(int width);

	@Accessor("field_1369")
	int animatedMenu$getHeight();

	@Accessor("field_1369")
	void animatedMenu$setHeight(int height);
}
