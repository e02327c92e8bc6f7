/*
 * Gson model of the loyalty card reply. The "data" object is read into a LoyaltyCardContainer,
 * which LoyaltyCardResponseSubscriber passes to its listener on success.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class LoyaltyCardResponse extends AbstractResponse {

    @SerializedName("data")
    public LoyaltyCardContainer loyaltyCardContainer;

    public LoyaltyCardContainer getLoyaltyCardContainer() {
        return loyaltyCardContainer;
    }

    public void setLoyaltyCardContainer(LoyaltyCardContainer loyaltyCardContainer) {
        this.loyaltyCardContainer = loyaltyCardContainer;
    }
}
