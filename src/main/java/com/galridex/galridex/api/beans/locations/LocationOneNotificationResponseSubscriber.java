/*
 * Handles the response for one bistro location requested alongside a Firebase container. On a true
 * status, the location and that same container go to the listener. Otherwise the expired-token
 * check runs before the failure callback. Errors reach the base class first, then the listener.
 */
package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnLocationNotificationPulled;
import com.galridex.galridex.utils.FirebaseContainer;

/**
 * Subscriber class to handling request results, single bistro location.
 */
public class LocationOneNotificationResponseSubscriber extends AbstractSubscriber<LocationOneResponse> {

    /**
     * Listener to inform all who needed.
     * {@link OnLocationNotificationPulled}
     */
    public final OnLocationNotificationPulled listener;
    /**
     * This field is only passed through unchanged to successLocation, so the listener gets back
     * the container the subscriber was created with.
     */
    public final FirebaseContainer firebaseContainer;

    /**
     * Constructor
     *
     */
    public LocationOneNotificationResponseSubscriber(OnLocationNotificationPulled locationOnePulled, FirebaseContainer firebaseContainer) {
        super(locationOnePulled);
        this.listener = locationOnePulled;
        this.firebaseContainer = firebaseContainer;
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
            listener.successLocation(response.getLocation(), firebaseContainer);
        } else {
            listener.checkExpiredToken(response.getMessage(), response.getCode());
            listener.failedLocation(response.getCode(), response.getMessage());
        }
    }
}
