/*
 * Turns a recommended-items response into calls on an OnRecommendedItemsPulled listener. It
 * extends rx.Subscriber directly, so no base-class handling runs first. A transport error goes to
 * failureRecommendedItemsPulled, and a true status delivers the abstract items from the response's
 * data container.
 */
package com.galridex.galridex.api.beans.cart.recommended_items;

import com.galridex.galridex.api.interfaces.OnRecommendedItemsPulled;

import rx.Subscriber;

public class RecommendedItemResponseSubscriber extends Subscriber<RecommendedItemsResponse> {
    public final OnRecommendedItemsPulled listener;

    public RecommendedItemResponseSubscriber(OnRecommendedItemsPulled listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        listener.failureRecommendedItemsPulled(e);
    }

    @Override
    public void onNext(RecommendedItemsResponse response) {
        if (response.isStatus()) {
            listener.successRecommendedItemsPulled(response.getPromotedItemsContainer().getAbstractItems());
        } else {
            listener.failedRecommendedItemsPulled(response.getMessage(), response.getCode());
            // Runs after the failure callback, so the listener reports the failure before any
            // token-expiry handling.
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
