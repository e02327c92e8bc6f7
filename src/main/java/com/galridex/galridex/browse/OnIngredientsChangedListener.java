/*
 * Gives an item screen's ingredient state to code outside it: the ingredient groups, each group's
 * ingredients, the chosen ingredients with their counts, per-group counts, and a price worked out
 * from the current choice.
 */
package com.galridex.galridex.browse;

import com.galridex.galridex.api.beans.items.ingredients.Ingredient;
import com.galridex.galridex.api.beans.items.ingredients.IngredientGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the ingredients chosen on an item's screen; ItemIngredientsAdapter reads and changes them.
 */
public interface OnIngredientsChangedListener {
    double calculateItemPrice();

    List<Ingredient> getOrderedIngredients();

    List<IngredientGroup> getGroups();

    List<Ingredient> getIngredients(int groupPosition);

    HashMap<Ingredient, Integer> getAddedIngredients();

    HashMap<IngredientGroup, Integer> getAddedIngredientsInGroup();

    int getAddedIngredientsCount(Ingredient ingredient);

    int getAddedIngredientsInGroupCount(IngredientGroup group);
}
