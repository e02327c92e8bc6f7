package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserChangePhoneNo;

/**
 * Tells an OnUserChangePhoneNo listener whether a phone-number confirmation succeeded, after
 * AbstractSubscriber handles each event. Unlike the change-number subscriber, it holds no number:
 * a true status just calls successPhoneNo. A false status reports the message and code, then
 * checks for an expired token, and errors go to failure.
 */
public class ConfirmPhoneNoResponseSubscriber extends AbstractSubscriber<AbstractResponse> {

    public final OnUserChangePhoneNo listener;

    public ConfirmPhoneNoResponseSubscriber(OnUserChangePhoneNo listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failure(e);
    }

    @Override
    public void onNext(AbstractResponse abstractResponse) {
        super.onNext(abstractResponse);
        if (abstractResponse.isStatus()) {
            listener.successPhoneNo();
        } else {
            listener.failed(abstractResponse.getMessage(), abstractResponse.getCode());
            listener.checkExpiredToken(abstractResponse.getMessage(), abstractResponse.getCode());
        }
    }
}
