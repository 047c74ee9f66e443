/*
 * Makes class_193 implement StationRecipe, so its ingredients and output can be read through that
 * interface. getIngredients lays field_701 out on a fixed 3x3 array, reading index y * field_699 +
 * x and writing y * 3 + x; both dimensions are clamped to 0..3, and out-of-range indexes are
 * skipped. getOutputs returns a one-element array built from method_2073, or an empty array when
 * that is null.
 */
package com.nortezo.animatedmenu.mixin.compat;

import net.minecraft.class_193;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.recipe.StationRecipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_193.class)
public abstract class ShapedRecipeStationRecipeMixin implements StationRecipe {

    @Shadow @Final private class_31[] field_701;
    @Shadow private int field_699;
    @Shadow private int field_700;

    @Shadow
    public abstract class_31 method_2073();

    @Override
    public class_31[] getIngredients() {
        class_31[] ingredients = new class_31[9];
        int height = Math.min(3, Math.max(0, field_700));
        int width = Math.min(3, Math.max(0, field_699));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The unclamped field_699 is the row stride, so rows stay aligned even when it
                // exceeds 3 and some columns are cut off.
                int index = y * field_699 + x;
                if (index < 0 || index >= field_701.length) {
                    continue;
                }
                ingredients[y * 3 + x] = animatedMenu$copyOrNull(field_701[index]);
            }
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
