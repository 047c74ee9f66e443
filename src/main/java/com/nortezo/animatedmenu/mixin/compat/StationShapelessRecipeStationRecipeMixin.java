/*
 * Makes StationShapelessRecipe implement StationRecipe. Each stack-or-tag ingredient becomes one
 * class_31 through StationRecipeIngredientResolver, with the same order and count, and entries
 * that cannot be resolved stay null. getOutputs returns the output passed through method_724 in a
 * one-element array, or an empty array when there is none.
 */
package com.nortezo.animatedmenu.mixin.compat;

import com.mojang.datafixers.util.Either;
import com.nortezo.animatedmenu.compat.StationRecipeIngredientResolver;

import net.minecraft.class_124;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.recipe.StationRecipe;
import net.modificationstation.stationapi.api.tag.TagKey;
import net.modificationstation.stationapi.impl.recipe.StationShapelessRecipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(StationShapelessRecipe.class)
public abstract class StationShapelessRecipeStationRecipeMixin implements StationRecipe {

    @Shadow @Final private Either<TagKey<class_124>, class_31>[] ingredients;
    @Shadow @Final public class_31 output;

    @Override
    public class_31[] getIngredients() {
        class_31[] resolved = new class_31[ingredients.length];
        for (int i = 0; i < ingredients.length; i++) {
            // Each call repeats the registry lookup for every tag entry; nothing is cached between
            // calls.
            resolved[i] = StationRecipeIngredientResolver.resolveIngredient(ingredients[i]);
        }
        return resolved;
    }

    @Override
    public class_31[] getOutputs() {
        return output == null ? new class_31[0] : new class_31[] { output.method_724() };
    }

}
