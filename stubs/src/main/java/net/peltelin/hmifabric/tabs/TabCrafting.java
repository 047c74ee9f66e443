// Stand-in for the recipe browser's tabs.TabCrafting: the crafting tab's recipe list and its filter.
package net.peltelin.hmifabric.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_31;

public class TabCrafting {
    protected List<Object> recipesComplete;
    protected List<Object> recipes;
    protected int size;

    public TabCrafting() {
        this(new ArrayList<>());
    }

    /** recipesComplete: every recipe the tab knows. */
    public TabCrafting(List<Object> recipesComplete) {
        this.recipesComplete = recipesComplete;
        this.recipes = new ArrayList<>();
    }

    /** Its own search knows none of the recipe types here, so it finds nothing. */
    public void updateRecipes(class_31 filter, Boolean getUses) {
        recipes = new ArrayList<>();
        size = recipes.size();
    }

    public List<Object> getRecipes() {
        return recipes;
    }

    public int getSize() {
        return size;
    }
}
