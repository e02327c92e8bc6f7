/*
 * Delivers a fetched user to an OnUserFetched listener after AbstractSubscriber handles each
 * event. A true status passes the response's client to userFetched, a false status reports the
 * message and code before checkExpiredToken, and errors go to failure.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserFetched;

public class UserFetchSubscriber extends AbstractSubscriber<ClientResponse>{
    public final OnUserFetched listener;

    public UserFetchSubscriber(OnUserFetched listener) {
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
    public void onNext(ClientResponse clientResponse) {
        super.onNext(clientResponse);
        if(clientResponse.isStatus()) {
            listener.userFetched(clientResponse.getClient());
        } else {
            listener.failed(clientResponse.getMessage(), clientResponse.getCode());
            // Called after failed, so the listener's failure handling runs before the token check.
            listener.checkExpiredToken(clientResponse.getMessage(), clientResponse.getCode());
        }
    }
}
