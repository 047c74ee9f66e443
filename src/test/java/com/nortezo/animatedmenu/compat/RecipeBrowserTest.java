/*
 * Checks TabCrafting's search over a mixed list of class_193, class_453, class_160 and StationAPI
 * recipes, both by output and by use. It also checks how getIngredients lays ingredients into nine
 * slots, with tags expanded through ItemRegistry. Slots print as item ids, with "-" for an empty
 * slot.
 */
package com.nortezo.animatedmenu.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Either;
import java.util.*;
import net.minecraft.*;
import net.modificationstation.stationapi.api.recipe.StationRecipe;
import net.modificationstation.stationapi.api.registry.ItemRegistry;
import net.modificationstation.stationapi.api.tag.TagKey;
import net.modificationstation.stationapi.impl.recipe.*;
import net.peltelin.hmifabric.tabs.TabCrafting;
import org.junit.jupiter.api.*;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

@SuppressWarnings("unchecked")
class RecipeBrowserTest {
    static final class_17 LOG = class_17.field_1831, PLANKS = class_17.field_1949;
    static final class_124 STICK = new class_124(24), TORCH = new class_124(-206), CHEST = new class_124(-202);

    @BeforeEach
    void clear() {
        // Tags live in the shared ItemRegistry.INSTANCE, so they are cleared before each test; the
        // fallback test needs a tag with no entries at first.
        ItemRegistry.INSTANCE.clearTags();
    }

    static class_31 st(class_17 b, int meta) {
        return new class_31(b, 1, meta);
    }

    static List<Object> find(List<Object> all, class_31 filter, boolean uses, int size) {
        TabCrafting tab = new TabCrafting(all);
        // Each query builds its own tab from the full list.
        tab.updateRecipes(filter, uses);
        assertEquals(size, tab.getSize());
        return tab.getRecipes();
    }

    static String ids(class_31[] stacks) {
        return String.join(" ", Arrays.stream(stacks).map(s -> s == null ? "-" : s.field_753 + "").toList());
    }

    @Test
    void planksFilterFindsGameAndModdingApiRecipesInBothModes() {
        TagKey<class_124> logs = TagKey.of("minecraft:logs"), planks = TagKey.of("minecraft:planks");
        ItemRegistry.INSTANCE.tag(logs, class_124.ITEMS[17]);
        ItemRegistry.INSTANCE.tag(planks, class_124.ITEMS[5]);
        Object plank = new StationShapelessRecipe(new Either[] {Either.left(logs)}, new class_31(PLANKS, 4, 0));
        Object torch = new StationShapedRecipe(1, 2, new Either[] {Either.right(new class_31(class_124.field_476)), Either.right(new class_31(STICK))}, new class_31(TORCH, 4, 0));
        Either<TagKey<class_124>, class_31>[] grid = new Either[9];
        Arrays.fill(grid, Either.left(planks));
        grid[4] = null;
        Object chest = new StationShapedRecipe(3, 3, grid, new class_31(CHEST));
        Object stick = new class_193(1, 2, new class_31[] {st(PLANKS, 0), st(PLANKS, 0)}, new class_31(STICK, 4, 0));
        Object slab = new class_453(List.of(st(LOG, -1)), new class_31(PLANKS, 4, 2));
        List<Object> all = List.of(plank, torch, chest, stick, slab);
        // By output, planks finds the tag recipe and the class_453 recipe that outputs PLANKS with
        // meta 2. By use, it finds the chest through the planks tag and the stick through plain
        // planks stacks.
        assertEquals(List.of(plank, slab), find(all, st(PLANKS, 0), false, 2));
        assertEquals(List.of(chest, stick), find(all, st(PLANKS, 0), true, 2));
        assertEquals(List.of(torch), find(all, new class_31(STICK), true, 1));
        // The planks tag expands to item 5 in eight slots, and the null centre stays empty.
        assertEquals("5 5 5 5 - 5 5 5 5", ids(((StationRecipe) chest).getIngredients()));
    }

    @ParameterizedTest
    @CsvSource({"17,3,17,3,true", "17,3,17,0,false", "17,3,17,-1,true", "5,2,5,0,true", "5,0,6,0,false", "6,0,17,-1,false"})
    void usesModeMatchesItemThenMetaOrWildcard(int item, int meta, int recipeItem, int recipeMeta, boolean found) {
        class_31 filter = new class_31(item, 1, meta);
        Object recipe = new class_453(List.of(new class_31(recipeItem, 1, recipeMeta)), new class_31(STICK));
        assertEquals(found ? List.of(recipe) : List.of(), find(List.of(recipe), filter, true, found ? 1 : 0));
    }

    @Test
    void twoWideGridsFillNineSlotsRowByRow() {
        class_31 a = st(LOG, 0), b = st(PLANKS, 0);
        StationRecipe game = (StationRecipe) new class_193(2, 2, new class_31[] {a, b, b, a}, new class_31(CHEST));
        StationRecipe api = (StationRecipe) new StationShapedRecipe(2, 2, new Either[] {Either.right(a), Either.right(b), Either.right(b), null}, new class_31(CHEST));
        // The 2x2 class_193 recipe pads each row to three slots, filling slots 0, 1, 3 and 4,
        // while the StationAPI one leaves its null fourth cell empty.
        assertEquals("17 5 - 5 17 - - - -", ids(game.getIngredients()));
        assertEquals("17 5 - 5 - - - - -", ids(api.getIngredients()));
    }

    @ParameterizedTest
    @CsvSource({"c:coals,263", "minecraft:logs,17", "x:planks,5", "minecraft:saplings,6", "minecraft:wool,-"})
    void tagWithoutRegistryEntriesFallsBack(String tag, String id) {
        Object recipe = new StationShapelessRecipe(new Either[] {Either.left(TagKey.of(tag))}, new class_31(STICK));
        assertEquals(id, ids(((StationRecipe) recipe).getIngredients()));
        ItemRegistry.INSTANCE.tag(TagKey.of(tag), STICK);
        assertEquals("280", ids(((StationRecipe) recipe).getIngredients()));
    }

    @Test
    void unknownTypeDroppedAndBareRecipeMatchesOnlyOutput() {
        class_160 bare = () -> st(PLANKS, 0);
        List<Object> all = List.of("junk", new Object(), bare);
        // The string and the plain Object are dropped. The class_160 lambda has only an output, so
        // it matches by output but not by use.
        assertEquals(List.of(), find(all, st(PLANKS, 0), true, 0));
        assertEquals(1, find(all, st(PLANKS, 0), false, 1).size());
    }
}
