package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.interfaces.OnCoordinatesPulled;

import rx.Subscriber;

/**
 * Subscriber class to handling geocoding request results.
 */
public class CoordinatesResponseSubscriber extends Subscriber<String> {

    /**
     * Listener to inform all who needed.
     */
    public final OnCoordinatesPulled listener;

    /**
     * Constructor
     *
     */
    public CoordinatesResponseSubscriber(OnCoordinatesPulled listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Unlike the other subscribers here, the raw string goes straight to the listener with no
     * status check.
     */
    @Override
    public void onNext(String response) {
        listener.geoCoded(response);
    }
}
