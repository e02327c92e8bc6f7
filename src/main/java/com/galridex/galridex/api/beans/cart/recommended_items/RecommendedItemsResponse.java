/*
 * Response body whose JSON "data" field Gson reads into a PromotedItemsContainer; status, message
 * and code are inherited from AbstractResponse.
 */
package com.galridex.galridex.api.beans.cart.recommended_items;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.beans.items.PromotedItemsContainer;
import com.google.gson.annotations.SerializedName;

public class RecommendedItemsResponse extends AbstractResponse {

    @SerializedName("data")
    public PromotedItemsContainer promotedItemsContainer;

    public PromotedItemsContainer getPromotedItemsContainer() {
        return promotedItemsContainer;
    }
}
