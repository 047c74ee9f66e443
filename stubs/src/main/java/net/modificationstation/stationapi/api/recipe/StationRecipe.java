// Stand-in for StationAPI's api.recipe.StationRecipe: a recipe that lists its input and output stacks.
package net.modificationstation.stationapi.api.recipe;

import net.minecraft.class_31;

public interface StationRecipe {
    class_31[] getIngredients();

    class_31[] getOutputs();
}
