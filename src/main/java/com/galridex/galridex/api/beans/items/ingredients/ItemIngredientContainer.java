/*
 * Wraps a single Item under the JSON key item, as handed to OnItemIngredientPulled listeners.
 */
package com.galridex.galridex.api.beans.items.ingredients;

import com.galridex.galridex.api.beans.items.Item;
import com.google.gson.annotations.SerializedName;

public class ItemIngredientContainer {

    @SerializedName("item")
    public Item item;

    public Item getItem() {
        return item;
    }
}
