/*
 * Turns the outcome of an online cart payment cancel request into calls on an
 * OnOnlineCartPaymentCanceled listener, running the base subscriber's handling first in each
 * callback.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnOnlineCartPaymentCanceled;

public class CartCancelOnlinePaymentSubscriber extends AbstractSubscriber<AbstractResponse> {
    public final OnOnlineCartPaymentCanceled listener;

    public CartCancelOnlinePaymentSubscriber(OnOnlineCartPaymentCanceled listener) {
        super(listener);
        this.listener = listener;
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureOnlineCartPaymentCanceled(e);
    }

    @Override
    public void onNext(AbstractResponse abstractResponse) {
        super.onNext(abstractResponse);
        // Only the status flag decides success; on false, the failure is reported with code then
        // message, and the expired token check then takes message then code.
        if (abstractResponse.isStatus()) {
            listener.successOnlineCartPaymentCanceled();
        } else {
            listener.failedOnlineCartPaymentCanceled(abstractResponse.getCode(), abstractResponse.getMessage());
            // Check expired token.
            listener.checkExpiredToken(abstractResponse.getMessage(), abstractResponse.getCode());
        }
    }

    /**
     * Completion triggers no listener callback.
     */
    @Override
    public void onCompleted() {

    }
}
