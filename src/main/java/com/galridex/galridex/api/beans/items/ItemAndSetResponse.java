/*
 * Response envelope whose data key is parsed into an ItemAndSetContainer. The subscribers read
 * status, message and code through methods inherited from AbstractResponse.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ItemAndSetResponse extends AbstractResponse {

    @SerializedName("data")
    public ItemAndSetContainer itemAndSetContainer;

    public ItemAndSetContainer getItemAndSetContainer() {
        return itemAndSetContainer;
    }

    public void setItemAndSetContainers(ItemAndSetContainer itemAndSetContainer) {
        this.itemAndSetContainer = itemAndSetContainer;
    }
}
