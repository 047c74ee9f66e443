/*
 * A mixin accessor that exposes class_193's field_699, field_700 and field_701, which
 * HMITabCraftingFallbackMixin reads as the width, height and input array.
 */
package com.nortezo.animatedmenu.mixin.compat;

import net.minecraft.class_193;
import net.minecraft.class_31;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_193.class)
public interface ShapedRecipeAccessor {

    @Accessor("field_699")
    int animatedMenu$getWidth();

    @Accessor("field_700")
    int animatedMenu$getHeight();

    @Accessor("field_701")
    class_31[] animatedMenu$getInput();

}
