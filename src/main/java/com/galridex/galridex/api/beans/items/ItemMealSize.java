/*
 * Describes one size of an item, linked to the item through itemId, which getParent returns. It
 * carries a free-ingredient count, a regular flag and the size's ingredients. The ingredients come
 * as an ungrouped list and as groups. Both list getters sort the stored list in place by position
 * and return that same list, or null when the JSON had none.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.api.beans.items.ingredients.Ingredient;
import com.galridex.galridex.api.beans.items.ingredients.IngredientGroup;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class ItemMealSize extends AbstractMealSize {

    @SerializedName("item_id")
    public UUID itemId;

    /**
     * A primitive, so it reads as 0 when the key is absent.
     */
    @SerializedName("free_ingredient_count")
    public int freeIngredientCount;

    @SerializedName("ungrouped_ingredients")
    public List<Ingredient> ungroupedIngredient;

    @SerializedName("ingredients_groups")
    public List<IngredientGroup> ingredientGroups;

    /**
     * Boxed so that absence can be told apart from false; getRegular reads absence as true.
     */
    @SerializedName("regular")
    public Boolean regular;

    @Override
    public UUID getParent() {
        return itemId;
    }

    public int getFreeIngredientCount() {
        return freeIngredientCount;
    }

    public void setFreeIngredientCount(int freeIngredientCount) {
        this.freeIngredientCount = freeIngredientCount;
    }

    /**
     * Sorts ascending by position. Collections.sort is stable, so ingredients sharing a position
     * keep their parsed order.
     */
    public List<Ingredient> getUngroupedIngredient() {
        if (ungroupedIngredient != null) {
            Collections.sort(ungroupedIngredient, new Comparator<Ingredient>() {
                @Override
                public int compare(Ingredient ingredient, Ingredient t1) {
                    return Integer.valueOf(ingredient.getPosition()).compareTo(t1.getPosition());
                }
            });
        }
        return ungroupedIngredient;
    }

    public void setUngroupedIngredient(List<Ingredient> ungroupedIngredient) {
        this.ungroupedIngredient = ungroupedIngredient;
    }

    /**
     * Same in-place ascending position sort as the ungrouped list, with ties keeping their parsed
     * order.
     */
    public List<IngredientGroup> getIngredientGroups() {
        if (ingredientGroups != null) {
            Collections.sort(ingredientGroups, new Comparator<IngredientGroup>() {
                @Override
                public int compare(IngredientGroup ingredientGroup, IngredientGroup t1) {
                    return Integer.valueOf(ingredientGroup.getPosition()).compareTo(t1.getPosition());
                }
            });
        }
        return ingredientGroups;
    }

    public void setIngredientGroups(List<IngredientGroup> ingredientGroups) {
        this.ingredientGroups = ingredientGroups;
    }

    /**
     * Only an explicit false yields false; both null and true yield true.
     */
    public boolean getRegular() {
        return regular == null || regular.booleanValue();
    }

    public void setRegular(Boolean regular) {
        this.regular = regular;
    }
}
