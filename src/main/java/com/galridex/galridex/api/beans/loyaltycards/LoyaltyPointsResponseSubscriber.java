/*
 * Reports the result of adding loyalty points to OnAddLoyaltyCardPoints. A true status passes the
 * points container to successPointsAdded. A false status calls failedPointsAdded with message and
 * code and then checkExpiredToken, and a transport error calls failurePointsAdded.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnAddLoyaltyCardPoints;

public class LoyaltyPointsResponseSubscriber extends AbstractSubscriber<LoyaltyPointsResponse> {

    public OnAddLoyaltyCardPoints listener;

    public LoyaltyPointsResponseSubscriber(OnAddLoyaltyCardPoints listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // As in the loyalty card subscriber, e itself is not passed on: the listener gets a new
        // Throwable carrying a fixed message.
        listener.failurePointsAdded(new Throwable("Error pulling loyalty card"));
    }

    @Override
    public void onNext(LoyaltyPointsResponse loyaltyPointsResponse) {
        super.onNext(loyaltyPointsResponse);
        if (loyaltyPointsResponse.isStatus()) {
            listener.successPointsAdded(loyaltyPointsResponse.getLoyaltyPointsContainer());
        } else {
            listener.failedPointsAdded(loyaltyPointsResponse.getMessage(), loyaltyPointsResponse.getCode());
            listener.checkExpiredToken(loyaltyPointsResponse.getMessage(), loyaltyPointsResponse.getCode());
        }
    }
}
