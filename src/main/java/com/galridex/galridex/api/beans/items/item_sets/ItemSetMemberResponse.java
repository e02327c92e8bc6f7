/*
 * Adds the "data" object to the shared response fields; Gson parses it into an
 * ItemSetMemberContainer, which the member subscriber hands to its listener on success.
 */
package com.galridex.galridex.api.beans.items.item_sets;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ItemSetMemberResponse extends AbstractResponse {

    @SerializedName("data")
    public ItemSetMemberContainer itemAndSetContainer;

    public ItemSetMemberContainer getItemAndSetContainer() {
        return itemAndSetContainer;
    }

    public void setItemAndSetContainer(ItemSetMemberContainer itemAndSetContainer) {
        this.itemAndSetContainer = itemAndSetContainer;
    }
}
