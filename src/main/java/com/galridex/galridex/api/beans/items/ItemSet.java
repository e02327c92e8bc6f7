package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.api.beans.items.item_sets.ItemSetMealSizeWithDetails;
import com.google.gson.annotations.SerializedName;

/**
 * A set of items sold together. Its size carries the groups the members are picked from.
 */
public class ItemSet extends AbstractItem {

    @SerializedName("size")
    public ItemSetMealSizeWithDetails mealSize;

    public ItemSetMealSizeWithDetails getMealSize() {
        return mealSize;
    }
}
