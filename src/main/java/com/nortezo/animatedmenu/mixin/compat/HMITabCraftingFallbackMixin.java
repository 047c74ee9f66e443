/*
 * Rebuilds the filtered recipe list of a crafting tab after the tab's own updateRecipes has run,
 * so entries of every recognised recipe type can be listed. Each entry of the tab's full list
 * recipesComplete becomes a StationRecipe, either as it is or as a private AnimatedMenuRecipeView
 * built from its grid or ingredient list. The entry is kept when its ingredients (uses mode) or
 * its outputs (otherwise) hold a stack matching the filter. The kept list replaces recipes, and
 * its length is written into the tab's size field by reflection. Tag ingredients are resolved
 * through StationRecipeIngredientResolver.
 */
package com.nortezo.animatedmenu.mixin.compat;

import com.mojang.datafixers.util.Either;
import com.nortezo.animatedmenu.compat.StationRecipeIngredientResolver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_160;
import net.minecraft.class_193;
import net.minecraft.class_31;
import net.minecraft.class_453;
import net.modificationstation.stationapi.api.recipe.StationRecipe;
import net.modificationstation.stationapi.api.tag.TagKey;
import net.modificationstation.stationapi.impl.recipe.StationShapedRecipe;
import net.modificationstation.stationapi.impl.recipe.StationShapelessRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net/peltelin/hmifabric/tabs/TabCrafting", remap = false)
public abstract class HMITabCraftingFallbackMixin {

    /**
     * Source of truth for the rebuild; it is only read here, while recipes is overwritten.
     */
    @Shadow protected List<Object> recipesComplete;
    @Shadow protected List<Object> recipes;

    /**
     * Runs at the tail and replaces the tab's own result wholesale; a null filter or a missing
     * list leaves that result untouched.
     */
    @Inject(method = "updateRecipes", at = @At("TAIL"))
    private void animatedMenu$restoreMissingVanillaRecipes(class_31 filter, Boolean getUses, CallbackInfo ci) {
        if (filter == null || recipesComplete == null || recipes == null) {
            return;
        }

        // A null getUses counts as false and selects output matching.
        boolean getUsesMode = Boolean.TRUE.equals(getUses);
        List<Object> rebuilt = new ArrayList<Object>();
        // The order of recipesComplete is kept, and entries that cannot be converted are dropped
        // rather than causing a failure.
        for (Object raw : recipesComplete) {
            StationRecipe converted = animatedMenu$toStationRecipe(raw);
            if (converted == null) {
                continue;
            }

            boolean matches = getUsesMode ? animatedMenu$matchesIngredientFilter(filter, converted.getIngredients())
                    : animatedMenu$matchesOutputFilter(filter, converted.getOutputs());
            if (!matches) {
                continue;
            }

            // Entries that are already StationRecipe objects are added as the same object; other
            // kinds are replaced by their converted view.
            rebuilt.add(raw instanceof StationRecipe ? raw : converted);
        }

        recipes = rebuilt;
        // Keeps the tab's size field equal to the rebuilt list's length.
        animatedMenu$setRecipeSize(rebuilt.size());
    }

    /**
     * Returns null for null or unrecognised objects. StationRecipe is checked first, so an object
     * of that type comes back unchanged before any specific branch is tried.
     */
    private static StationRecipe animatedMenu$toStationRecipe(Object raw) {
        if (raw == null) {
            return null;
        }
        if (raw instanceof StationRecipe recipe) {
            return recipe;
        }

        // The source grid is read at y * width + x and laid into a fixed 3x3 array at y * 3 + x.
        // For example, width 2, height 2 and cell x 1, y 1 read grid[3] and write slot 4.
        if (raw instanceof StationShapedRecipe shaped) {
            class_31[] ingredients = new class_31[9];
            // Dimensions are clamped to 0..3, so a wider recipe shows only its first three columns
            // or rows, and a negative size leaves all nine slots null.
            int height = Math.min(3, Math.max(0, shaped.height));
            int width = Math.min(3, Math.max(0, shaped.width));
            Either<TagKey<class_124>, class_31>[] grid = shaped.getGrid();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = y * shaped.width + x;
                    // Cells beyond the grid array are skipped instead of throwing when width or
                    // height disagree with its length.
                    if (index < 0 || index >= grid.length) {
                        continue;
                    }
                    ingredients[y * 3 + x] = StationRecipeIngredientResolver.resolveIngredient(grid[index]);
                }
            }
            return new AnimatedMenuRecipeView(ingredients, animatedMenu$singleOutput(shaped.output));
        }

        // Shapeless ingredients keep their count and order; an entry that resolves to nothing
        // stays null.
        if (raw instanceof StationShapelessRecipe shapeless) {
            Either<TagKey<class_124>, class_31>[] source = shapeless.getIngredients();
            class_31[] ingredients = new class_31[source.length];
            for (int i = 0; i < source.length; i++) {
                ingredients[i] = StationRecipeIngredientResolver.resolveIngredient(source[i]);
            }
            return new AnimatedMenuRecipeView(ingredients, animatedMenu$singleOutput(shapeless.output));
        }

        // The width, height and input array are read through ShapedRecipeAccessor and placed on
        // the same 3x3 layout as the branch above.
        if (raw instanceof class_193 shaped) {
            ShapedRecipeAccessor accessor = (ShapedRecipeAccessor) shaped;
            class_31[] source = accessor.animatedMenu$getInput();
            int width = accessor.animatedMenu$getWidth();
            int height = accessor.animatedMenu$getHeight();
            class_31[] ingredients = new class_31[9];
            int adjustedHeight = Math.min(3, Math.max(0, height));
            int adjustedWidth = Math.min(3, Math.max(0, width));
            for (int y = 0; y < adjustedHeight; y++) {
                for (int x = 0; x < adjustedWidth; x++) {
                    int index = y * width + x;
                    if (index < 0 || index >= source.length) {
                        continue;
                    }
                    ingredients[y * 3 + x] = animatedMenu$copyOrNull(source[index]);
                }
            }
            return new AnimatedMenuRecipeView(ingredients, animatedMenu$singleOutput(shaped.method_2073()));
        }

        // The input list is read through ShapelessRecipeAccessor, and each element goes through
        // copyOrNull.
        if (raw instanceof class_453 shapeless) {
            List<class_31> source = ((ShapelessRecipeAccessor) shapeless).animatedMenu$getInput();
            class_31[] ingredients = new class_31[source.size()];
            for (int i = 0; i < source.size(); i++) {
                ingredients[i] = animatedMenu$copyOrNull(source.get(i));
            }
            return new AnimatedMenuRecipeView(ingredients, animatedMenu$singleOutput(shapeless.method_2073()));
        }

        // Any other class_160 gets an empty ingredient array, so it can match only in output mode,
        // never in uses mode.
        if (raw instanceof class_160 generic) {
            return new AnimatedMenuRecipeView(new class_31[0], animatedMenu$singleOutput(generic.method_2073()));
        }

        return null;
    }

    /**
     * A null output yields an empty array, which never matches the output filter.
     */
    private static class_31[] animatedMenu$singleOutput(class_31 output) {
        return output == null ? new class_31[0] : new class_31[] { output.method_724() };
    }

    private static boolean animatedMenu$matchesIngredientFilter(class_31 filter, class_31[] ingredients) {
        if (ingredients == null || ingredients.length == 0) {
            return false;
        }
        for (class_31 ingredient : ingredients) {
            if (animatedMenu$matchesStackFilter(filter, ingredient)) {
                return true;
            }
        }
        return false;
    }

    private static boolean animatedMenu$matchesOutputFilter(class_31 filter, class_31[] outputs) {
        if (outputs == null || outputs.length == 0) {
            return false;
        }
        for (class_31 output : outputs) {
            if (animatedMenu$matchesStackFilter(filter, output)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both stacks need the same field_753. After that, the match holds on equal method_722 values,
     * a negative method_722 on the recipe stack, or method_719 false on the recipe stack; e.g. a
     * filter at 3 matches a recipe stack at -1.
     */
    private static boolean animatedMenu$matchesStackFilter(class_31 filter, class_31 stack) {
        if (filter == null || stack == null || filter.field_753 != stack.field_753) {
            return false;
        }
        int stackMeta = stack.method_722();
        return stackMeta == filter.method_722() || stackMeta < 0 || !stack.method_719();
    }

    private static class_31 animatedMenu$copyOrNull(class_31 stack) {
        return stack == null ? null : stack.method_724();
    }

    /**
     * Each call builds a fresh array, so callers can replace entries without touching the view's
     * own arrays.
     */
    private static class_31[] animatedMenu$copyArray(class_31[] source) {
        class_31[] copy = new class_31[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = animatedMenu$copyOrNull(source[i]);
        }
        return copy;
    }

    // Looks up the tab's "size" field by name, walking up the class hierarchy.
    private void animatedMenu$setRecipeSize(int size) {
        // The walk starts at the runtime class and stops at the first class that declares size. If
        // no class declares it, nothing is set, and an access failure also returns quietly.
        Class<?> scan = getClass();
        while (scan != null) {
            try {
                Field sizeField = scan.getDeclaredField("size");
                sizeField.setAccessible(true);
                sizeField.setInt(this, size);
                return;
            } catch (NoSuchFieldException ignored) {
                scan = scan.getSuperclass();
            } catch (IllegalAccessException ignored) {
                return;
            }
        }
    }

    /**
     * A read-only StationRecipe over the arrays built in animatedMenu$toStationRecipe; null arrays
     * become empty ones, so both getters always return an array.
     */
    private static final class AnimatedMenuRecipeView implements StationRecipe {
        private final class_31[] ingredients;
        private final class_31[] outputs;

        private AnimatedMenuRecipeView(class_31[] ingredients, class_31[] outputs) {
            this.ingredients = ingredients == null ? new class_31[0] : ingredients;
            this.outputs = outputs == null ? new class_31[0] : outputs;
        }

        @Override
        public class_31[] getIngredients() {
            return animatedMenu$copyArray(ingredients);
        }

        @Override
        public class_31[] getOutputs() {
            return animatedMenu$copyArray(outputs);
        }
    }

}
