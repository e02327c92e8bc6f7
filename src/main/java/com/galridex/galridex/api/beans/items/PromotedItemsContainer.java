/*
 * Holds promoted items and item sets parsed from JSON. getAbstractItems merges both into one list
 * ordered by position.
 */
package com.galridex.galridex.api.beans.items;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromotedItemsContainer {

    @SerializedName("items")
    public List<Item> items;

    @SerializedName("item_sets")
    public List<ItemSet> itemSets;


    public List<Item> getItems() {
        return items;
    }

    public List<ItemSet> getItemSets() {
        return itemSets;
    }

    /**
     * Builds a new list on each call, so sorting it does not reorder items or itemSets. Null lists
     * are skipped, and with both null the result is empty. The sort is stable, so at equal
     * positions items stay ahead of item sets.
     */
    public List<AbstractItem> getAbstractItems() {
        List<AbstractItem> abstractItems = new ArrayList<>();
        if (items != null) {
            abstractItems.addAll(items);
        }

        if (itemSets != null) {
            abstractItems.addAll(itemSets);
        }

        Collections.sort(abstractItems, (item, t1) -> Integer.compare(item.getPosition(), t1.getPosition()));

        return abstractItems;
    }
}
