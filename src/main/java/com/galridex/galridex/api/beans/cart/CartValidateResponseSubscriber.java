/*
 * Reports a cart validation result to an OnCartValidated listener, after the base subscriber
 * handles each event.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCartValidated;

public class CartValidateResponseSubscriber extends AbstractSubscriber<CartValidateResponse>{

    public final OnCartValidated listener;

    public CartValidateResponseSubscriber(OnCartValidated listener) {
        super(listener);
        this.listener = listener;
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureValidate(e);
    }

    @Override
    public void onNext(CartValidateResponse response) {
        super.onNext(response);
        // Validation passes on status alone, with no payload read; on false, failedValidate and
        // the expired token check each receive message then code.
        if (response.isStatus()){
            listener.successValidate();
        }else {
            listener.failedValidate(response.getMessage(), response.getCode());
            // Check expired token.
            listener.checkExpiredToken(response.getMessage(), response.getCode());

        }
    }

    /**
     * Completion adds nothing; every outcome is already delivered by onNext or onError.
     */
    @Override
    public void onCompleted() {

    }
}
