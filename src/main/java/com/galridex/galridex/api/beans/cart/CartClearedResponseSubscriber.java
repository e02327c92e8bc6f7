/*
 * Maps the response of a cart clear request to an OnCartCleared listener: a true status means
 * success, while a false status or a thrown error reports failure.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCartCleared;

public class CartClearedResponseSubscriber extends AbstractSubscriber<CartValidateResponse>{

    public final OnCartCleared listener;

    public CartClearedResponseSubscriber(OnCartCleared listener) {
        super(listener);
        this.listener = listener;
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureCartCleared(e);
    }

    @Override
    public void onNext(CartValidateResponse cartValidateResponse) {
        super.onNext(cartValidateResponse);
        if (cartValidateResponse.isStatus()){
            listener.successCartCleared();
        }else {
            // Both the failure report and the expired token check take message before code, so one
            // rejected response produces two listener calls.
            listener.failedCartCleared(cartValidateResponse.getMessage(), cartValidateResponse.getCode());
            // Check expired token.
            listener.checkExpiredToken(cartValidateResponse.getMessage(), cartValidateResponse.getCode());

        }
    }

    @Override
    public void onCompleted() {

    }
}
