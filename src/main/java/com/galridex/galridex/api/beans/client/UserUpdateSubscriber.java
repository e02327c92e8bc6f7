/*
 * Delivers an updated user to an OnUserUpdated listener once AbstractSubscriber has handled each
 * event. A true status passes the client returned in the response to userUpdated, a false status
 * reports the message and code before checkExpiredToken, and errors go to failure.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnUserUpdated;

public class UserUpdateSubscriber extends AbstractSubscriber<ClientResponse> {
    public final OnUserUpdated listener;

    public UserUpdateSubscriber(OnUserUpdated listener) {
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
        if(clientResponse.isStatus()){
            // The listener receives the client parsed from this response.
            listener.userUpdated(clientResponse.getClient());
        } else {
            listener.failed(clientResponse.getMessage(), clientResponse.getCode());
            listener.checkExpiredToken(clientResponse.getMessage(), clientResponse.getCode());
        }
    }
}
