/*
 * Reports a password-reset result through the same OnUserLogged listener used for login, after
 * AbstractSubscriber handles each event. On success only the status of the plain AbstractResponse
 * matters, and successReset is called with no data. A false status reports the message and code,
 * then checks for an expired token; errors go to failure.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserLogged;

public class ResetPasswordResponseSubscriber extends AbstractSubscriber<AbstractResponse> {
    public final OnUserLogged listener;

    public ResetPasswordResponseSubscriber(OnUserLogged listener) {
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
    public void onNext(AbstractResponse resetResponse) {
        super.onNext(resetResponse);
        if (resetResponse.isStatus()) {
            listener.successReset();
        } else {
            listener.failed(resetResponse.getMessage(), resetResponse.getCode());
            listener.checkExpiredToken(resetResponse.getMessage(), resetResponse.getCode());
        }
    }
}
