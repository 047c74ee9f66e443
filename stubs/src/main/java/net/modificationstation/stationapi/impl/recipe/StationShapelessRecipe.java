// Stand-in for StationAPI's impl.recipe.StationShapelessRecipe: a list of tag-or-stack ingredients in any order.
// It deliberately does not implement StationRecipe: the mod's mixin adds that interface and its
// getIngredients() returning class_31[], which sits beside this getIngredients() (different descriptor).
package net.modificationstation.stationapi.impl.recipe;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_124;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.tag.TagKey;

public class StationShapelessRecipe {
    private final Either<TagKey<class_124>, class_31>[] ingredients;
    public final class_31 output;

    public StationShapelessRecipe(Either<TagKey<class_124>, class_31>[] ingredients, class_31 output) {
        this.ingredients = ingredients;
        this.output = output;
    }

    public Either<TagKey<class_124>, class_31>[] getIngredients() {
        return ingredients;
    }
}
