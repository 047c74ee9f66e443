// Stand-in for StationAPI's impl.recipe.StationShapedRecipe: a width x height grid of tag-or-stack ingredients.
package net.modificationstation.stationapi.impl.recipe;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_124;
import net.minecraft.class_31;
import net.modificationstation.stationapi.api.tag.TagKey;

public class StationShapedRecipe {
    private final Either<TagKey<class_124>, class_31>[] grid;
    public final int width, height;
    public final class_31 output;

    /** grid is row-major, index y * width + x; null cells are empty. */
    public StationShapedRecipe(int width, int height, Either<TagKey<class_124>, class_31>[] grid, class_31 output) {
        this.width = width;
        this.height = height;
        this.grid = grid;
        this.output = output;
    }

    public Either<TagKey<class_124>, class_31>[] getGrid() {
        return grid;
    }
}
