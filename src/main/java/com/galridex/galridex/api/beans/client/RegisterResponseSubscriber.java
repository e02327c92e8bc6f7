/*
 * Reports a registration result to an OnUserRegistered listener, with AbstractSubscriber seeing
 * each event first. On a true status it hands back the Client supplied at construction, not
 * anything read from the response. A false status reports the message and code, then calls
 * checkExpiredToken, and errors go to failure.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserRegistered;

public class RegisterResponseSubscriber extends AbstractSubscriber<RegisterResponse> {
    public final OnUserRegistered listener;
    /**
     * Client sent with the registration request, returned to the listener on success.
     */
    public final Client client;

    public RegisterResponseSubscriber(Client client, OnUserRegistered listener) {
        super(listener);
        this.listener = listener;
        this.client = client;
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
    public void onNext(RegisterResponse registerResponse) {
        super.onNext(registerResponse);
        if (registerResponse.isStatus()) {
            listener.successRegistered(client);
        } else {
            listener.failed(registerResponse.getMessage(), registerResponse.getCode());
            listener.checkExpiredToken(registerResponse.getMessage(), registerResponse.getCode());
        }
    }
}
