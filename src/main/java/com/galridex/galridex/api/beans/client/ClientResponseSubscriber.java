/*
 * Turns a login response into OnUserLogged callbacks after AbstractSubscriber has handled each
 * event. An error goes to failure, and a true status passes the returned client to successLogin. A
 * false status reports the message and code, then calls checkExpiredToken.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserLogged;

public class ClientResponseSubscriber extends AbstractSubscriber<ClientResponse> {
    public final OnUserLogged listener;

    public ClientResponseSubscriber(OnUserLogged listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The base class runs first, so its handling comes before the listener's failure callback.
        super.onError(e);
        listener.failure(e);
    }

    @Override
    public void onNext(ClientResponse clientResponse) {
        super.onNext(clientResponse);
        if (clientResponse.isStatus()) {
            listener.successLogin(clientResponse.getClient());
        } else {
            listener.failed(clientResponse.getMessage(), clientResponse.getCode());
            listener.checkExpiredToken(clientResponse.getMessage(), clientResponse.getCode());
        }
    }
}
