/*
 * Routes a loyalty card fetch to OnLoyaltyCardPulled. A true status hands the container to
 * successLoyaltyCardPulled. A false status calls the message-and-code overload of
 * failureLoyaltyCardPulled and then checkExpiredToken.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnLoyaltyCardPulled;

public class LoyaltyCardResponseSubscriber extends AbstractSubscriber<LoyaltyCardResponse> {

    public OnLoyaltyCardPulled listener;

    public LoyaltyCardResponseSubscriber(OnLoyaltyCardPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The listener never sees e here: it gets a new Throwable with a fixed text, so any detail
        // in e reaches only super.onError.
        listener.failureLoyaltyCardPulled(new Throwable("Error pulling loyalty card"));
    }

    @Override
    public void onNext(LoyaltyCardResponse loyaltyCardResponse) {
        super.onNext(loyaltyCardResponse);
        if (loyaltyCardResponse.isStatus()) {
            listener.successLoyaltyCardPulled(loyaltyCardResponse.getLoyaltyCardContainer());
        } else {
            listener.failureLoyaltyCardPulled(loyaltyCardResponse.getMessage(), loyaltyCardResponse.getCode());
            listener.checkExpiredToken(loyaltyCardResponse.getMessage(), loyaltyCardResponse.getCode());
        }
    }
}
