/*
 * Sends an OrderResponse stream to OnOrderHistoryPulled: a true status delivers the list of
 * orders, a false status reports the message and code and then checks for an expired token, and
 * transport errors go to failure unchanged.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnOrderHistoryPulled;

public class OrderResponseSubscriber extends AbstractSubscriber<OrderResponse> {

    public final OnOrderHistoryPulled listener;

    public OrderResponseSubscriber(OnOrderHistoryPulled listener) {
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
    public void onNext(OrderResponse orderResponse) {
        super.onNext(orderResponse);
        // Only the status flag is checked, and whatever getOrders returns is passed on with no
        // null check.
        if (orderResponse.isStatus()) {
            listener.successOrderHistoryPulled(orderResponse.getOrders());

        } else {
            listener.failedOrderPulled(orderResponse.getMessage(), orderResponse.getCode());
            listener.checkExpiredToken(orderResponse.getMessage(), orderResponse.getCode());
        }
    }
}
