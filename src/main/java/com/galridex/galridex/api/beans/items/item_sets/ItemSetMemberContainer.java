/*
 * Holds the item set that the server nests under the "item_set" key inside a member response's
 * data object.
 */
package com.galridex.galridex.api.beans.items.item_sets;

import com.galridex.galridex.api.beans.items.ItemSet;
import com.google.gson.annotations.SerializedName;

public class ItemSetMemberContainer {

    @SerializedName("item_set")
    public ItemSet itemSet;

    public ItemSet getItemSet() {
        return itemSet;
    }

    public void setItemSet(ItemSet itemSet) {
        this.itemSet = itemSet;
    }
}
