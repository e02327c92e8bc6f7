/*
 * Sends an OrderSingleResponse stream to OnSingleOrderHistoryPulled: a true status delivers one
 * Order, a false status reports the message and code and then checks for an expired token, and
 * transport errors pass the original exception to failure.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnSingleOrderHistoryPulled;

public class OrderSingleResponseSubscriber extends AbstractSubscriber<OrderSingleResponse> {

    public final OnSingleOrderHistoryPulled listener;

    public OrderSingleResponseSubscriber(OnSingleOrderHistoryPulled listener) {
        super(listener);

        this.listener = listener;

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.toString();
        listener.failure(e);
    }

    @Override
    public void onNext(OrderSingleResponse orderResponse) {
        super.onNext(orderResponse);
        if (orderResponse.isStatus()) {
            // Only the status is checked, so a reply with a true status and no data object passes
            // null to the success callback.
            listener.successOrderHistoryPulled(orderResponse.getOrder());

        } else {
            listener.failedOrderPulled(orderResponse.getMessage(), orderResponse.getCode());
            listener.checkExpiredToken(orderResponse.getMessage(), orderResponse.getCode());
        }
    }
}
