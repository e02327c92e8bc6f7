/*
 * A size belonging to an item set, whose getParent returns the set's id instead of an item id.
 */
package com.galridex.galridex.api.beans.items;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ItemSetMealSize extends AbstractMealSize {

    @SerializedName("item_set_id")
    public UUID itemSetId;

    @Override
    public UUID getParent() {
        return itemSetId;
    }
}
