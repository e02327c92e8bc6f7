/*
 * Gson model of the reply to a points request. The "data" object is read into a
 * LoyaltyPointsContainer, which LoyaltyPointsResponseSubscriber forwards to successPointsAdded
 * when the status is true.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class LoyaltyPointsResponse extends AbstractResponse {

    @SerializedName("data")
    public LoyaltyPointsContainer loyaltyPointsContainer;

    public LoyaltyPointsContainer getLoyaltyPointsContainer() {
        return loyaltyPointsContainer;
    }

    public void setLoyaltyPointsContainer(LoyaltyPointsContainer loyaltyPointsContainer) {
        this.loyaltyPointsContainer = loyaltyPointsContainer;
    }
}
