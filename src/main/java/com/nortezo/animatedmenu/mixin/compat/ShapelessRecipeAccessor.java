/*
 * A mixin accessor that exposes class_453's field_1720 list, which HMITabCraftingFallbackMixin
 * reads as the recipe's ingredients.
 */
package com.nortezo.animatedmenu.mixin.compat;

import java.util.List;

import net.minecraft.class_31;
import net.minecraft.class_453;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_453.class)
public interface ShapelessRecipeAccessor {

    @Accessor("field_1720")
    List<class_31> animatedMenu$getInput();

}
