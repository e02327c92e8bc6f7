/*
 * Routes one single-location response. A true status passes the bistro location to the listener. A
 * false one runs the expired-token check with message and code, then reports the failure with code
 * and message. Transport errors go to the base class and then to failureLocation.
 */
package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnLocationOnePulled;

/**
 * Subscriber class to handling request results, single bistro location.
 */
public class LocationOneResponseSubscriber extends AbstractSubscriber<LocationOneResponse> {

    /**
     * Listener to inform all who needed.
     * {@link OnLocationOnePulled}
     */
    public final OnLocationOnePulled listener;

    /**
     * Constructor
     *
     */
    public LocationOneResponseSubscriber(OnLocationOnePulled locationOnePulled) {
        super(locationOnePulled);
        this.listener = locationOnePulled;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureLocation(e);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(LocationOneResponse response) {
        super.onNext(response);
        if (response.isStatus()) {
            listener.successLocation(response.getLocation());
        } else {
            listener.checkExpiredToken(response.getMessage(), response.getCode());
            listener.failedLocation(response.getCode(), response.getMessage());
        }
    }
}
