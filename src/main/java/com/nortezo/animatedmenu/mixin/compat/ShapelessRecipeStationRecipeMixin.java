/*
 * Makes class_453 implement StationRecipe. getIngredients returns a new array with the same length
 * and order as field_1720; each non-null element is passed through method_724, and null elements
 * stay null. getOutputs wraps method_2073's result in a one-element array, or returns an empty
 * array when it is null.
 */
package com.nortezo.animatedmenu.mixin.compat;

import java.util.List;

import net.minecraft.class_31;
import net.minecraft.class_453;
import net.modificationstation.stationapi.api.recipe.StationRecipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_453.class)
public abstract class ShapelessRecipeStationRecipeMixin implements StationRecipe {

    @Shadow @Final private List<class_31> field_1720;

    @Shadow
    public abstract class_31 method_2073();

    @Override
    public class_31[] getIngredients() {
        // An empty field_1720 yields an empty array, which HMITabCraftingFallbackMixin treats as
        // matching no uses filter.
        class_31[] ingredients = new class_31[field_1720.size()];
        for (int i = 0; i < field_1720.size(); i++) {
            ingredients[i] = animatedMenu$copyOrNull(field_1720.get(i));
        }
        return ingredients;
    }

    @Override
    public class_31[] getOutputs() {
        class_31 output = method_2073();
        return output == null ? new class_31[0] : new class_31[] { output.method_724() };
    }

    @Unique
    private static class_31 animatedMenu$copyOrNull(class_31 stack) {
        return stack == null ? null : stack.method_724();
    }

}
