/*
 * Makes StationShapedRecipe implement StationRecipe, resolving each grid cell, stack or tag, into
 * one class_31 through StationRecipeIngredientResolver. Cells are read at y * width + x and placed
 * on a fixed 3x3 array at y * 3 + x. Both dimensions are clamped to 0..3, and indexes past the
 * grid are skipped. Cells that resolve to nothing stay null, as do slots outside the recipe's
 * size.
 */
package com.nortezo.animatedmenu.mixin.compat;

import com.mojang.datafixers.util.Either;
import com.nortezo.animatedmenu.compat.StationRecipeIngredientResolver;

import net.minecraft.class_124;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.recipe.StationRecipe;
import net.modificationstation.stationapi.api.tag.TagKey;
import net.modificationstation.stationapi.impl.recipe.StationShapedRecipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(StationShapedRecipe.class)
public abstract class StationShapedRecipeStationRecipeMixin implements StationRecipe {

    @Shadow @Final private Either<TagKey<class_124>, class_31>[] grid;
    @Shadow @Final public int width;
    @Shadow @Final public int height;
    @Shadow @Final public class_31 output;

    @Override
    public class_31[] getIngredients() {
        class_31[] ingredients = new class_31[9];
        int adjustedHeight = Math.min(3, Math.max(0, height));
        int adjustedWidth = Math.min(3, Math.max(0, width));
        for (int y = 0; y < adjustedHeight; y++) {
            for (int x = 0; x < adjustedWidth; x++) {
                int index = y * width + x;
                if (index < 0 || index >= grid.length) {
                    continue;
                }
                // Tag cells are resolved again on every call, so the result follows the registry's
                // current tag contents.
                ingredients[y * 3 + x] = StationRecipeIngredientResolver.resolveIngredient(grid[index]);
            }
        }
        return ingredients;
    }

    @Override
    public class_31[] getOutputs() {
        return output == null ? new class_31[0] : new class_31[] { output.method_724() };
    }

}
