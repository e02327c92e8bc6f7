/*
 * Sends a DriverLocationContainer stream to OnDriverLocationPulled. A usable payload goes to the
 * success callback, a rejected or empty reply is reported with its message and code and then
 * checked for an expired token, and transport errors go to failure with the original exception.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnDriverLocationPulled;

public class DriverLocationResponseSubscriber extends AbstractSubscriber<DriverLocationContainer> {

    public final OnDriverLocationPulled listener;

    public DriverLocationResponseSubscriber(OnDriverLocationPulled listener) {
        super(listener);

        this.listener = listener;

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.toString();
        listener.failure(e);
    }

    @Override
    public void onNext(DriverLocationContainer container) {
        super.onNext(container);
        // A true status with a missing data object still counts as failure, so
        // successDriverLocationPulled is never called with null.
        if (container.isStatus() && container.getResponse() != null) {
            listener.successDriverLocationPulled(container.getResponse());

        } else {
            listener.failedDriverLocationPulled(container.getMessage(), container.getCode());
            listener.checkExpiredToken(container.getMessage(), container.getCode());
        }
    }
}
