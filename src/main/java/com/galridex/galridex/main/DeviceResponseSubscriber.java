/*
 * Receives the result of a device registration request and passes it on to an OnDeviceRegistered
 * listener. An error goes to failure. A response whose status is true reports the token given at
 * construction to successRegistered. Any other response calls failed and then checkExpiredToken
 * with the response's message and code.
 */
package com.galridex.galridex.main;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnDeviceRegistered;

public class DeviceResponseSubscriber extends AbstractSubscriber<AbstractResponse> {
    /**
     * Token the subscriber only carries, to report back when registration succeeds.
     */
    public final String token;
    public final OnDeviceRegistered listener;

    public DeviceResponseSubscriber(String token, OnDeviceRegistered listener) {
        super(listener);
        this.token = token;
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
            listener.successRegistered(token);
        } else {
            listener.failed(abstractResponse.getMessage(), abstractResponse.getCode());
            // Runs after failed on every unsuccessful response, so the listener can react to a
            // code meaning the session expired.
            listener.checkExpiredToken(abstractResponse.getMessage(), abstractResponse.getCode());
        }
    }
}
