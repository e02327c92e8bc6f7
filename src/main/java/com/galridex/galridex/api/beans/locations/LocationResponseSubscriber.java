/*
 * Routes a location-list response to the listener, carrying along the direct mode and promotion
 * flag given at construction so they arrive with the result. On a false status the expired-token
 * check runs before failedLocations. Errors go to the base class, then to failureLocations.
 */
package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnLocationsPulled;
import com.galridex.galridex.enums.DirectMode;

/**
 * Subscriber class to handling request results, list of bistro locations.
 */
public class LocationResponseSubscriber extends AbstractSubscriber<LocationResponse> {

    /**
     * {@link OnLocationsPulled}
     * Listener to inform all who needed.
     */
    public final OnLocationsPulled listener;
    public final boolean promotion;
    public final DirectMode mode;
    /**
     * When true, the response's coordinates are withheld and null is passed instead; the
     * three-argument constructor sets this to false.
     */
    public final boolean defaultLocation;

    /**
     * Constructor
     *
     */
    public LocationResponseSubscriber(OnLocationsPulled listener, DirectMode mode, boolean promotion, boolean defaultLocation) {
        super(listener);
        this.listener = listener;
        this.promotion = promotion;
        this.mode = mode;
        this.defaultLocation = defaultLocation;
    }

    /**
     * Constructor
     *
     */
    public LocationResponseSubscriber(OnLocationsPulled listener, DirectMode mode, boolean promotion) {
        this(listener, mode, promotion,false);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureLocations(e);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(LocationResponse response) {
        super.onNext(response);
        if (response.isStatus()) {
            // With defaultLocation false, the server's coordinates are forwarded; with true, the
            // listener gets null even if the server sent coordinates.
            listener.successLocations(response.getLocations(), defaultLocation ? null : response.getCoordinates(), mode, promotion);
        } else {
            listener.checkExpiredToken(response.getMessage(), response.getCode());
            listener.failedLocations(response.getCode(), response.getMessage());
        }
    }
}
