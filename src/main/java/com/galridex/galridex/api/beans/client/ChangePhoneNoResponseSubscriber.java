package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserChangePhoneNo;

/**
 * Reports the outcome of a phone-number change to an OnUserChangePhoneNo listener, after
 * AbstractSubscriber has seen each error and response. The requested number is kept from
 * construction because this response carries only status, message and code. On success, that
 * stored number is passed to confirmPhoneNo.
 */
public class ChangePhoneNoResponseSubscriber extends AbstractSubscriber<AbstractResponse> {

    public final OnUserChangePhoneNo listener;
    /**
     * Number given when the request was made; echoed back to the listener on success.
     */
    public final String phoneNo;

    public ChangePhoneNoResponseSubscriber(OnUserChangePhoneNo listener, String phoneNo) {
        super(listener);
        this.listener = listener;
        this.phoneNo = phoneNo;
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
            listener.confirmPhoneNo(phoneNo);
        } else {
            listener.failed(abstractResponse.getMessage(), abstractResponse.getCode());
            listener.checkExpiredToken(abstractResponse.getMessage(), abstractResponse.getCode());
        }
    }
}
