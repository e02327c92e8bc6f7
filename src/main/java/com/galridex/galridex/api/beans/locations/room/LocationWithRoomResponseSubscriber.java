/*
 * Turns a single-table lookup response into OnTableNumberFounded callbacks. On a true status it
 * unpacks the container into location, room and table for tableFounded. Otherwise it reports
 * failed and then checkExpiredToken. A transport error goes to failure with the original
 * throwable.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnTableNumberFounded;

public class LocationWithRoomResponseSubscriber extends AbstractSubscriber<LocationWithRoomResponse> {

    public final OnTableNumberFounded listener;

    public LocationWithRoomResponseSubscriber(OnTableNumberFounded listener) {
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
    public void onNext(LocationWithRoomResponse locationWithRoomResponse) {
        super.onNext(locationWithRoomResponse);
        if (locationWithRoomResponse.isStatus()) {
            LocationWithRoomContainer container = locationWithRoomResponse.getContainer();
            listener.tableFounded(container.getLocation(), container.getRoom(), container.getTable());
        } else {
            // The argument order differs between the two calls: failed takes code then message,
            // and checkExpiredToken takes message then code.
            listener.failed(locationWithRoomResponse.getCode(), locationWithRoomResponse.getMessage());
            listener.checkExpiredToken(locationWithRoomResponse.getMessage(), locationWithRoomResponse.getCode());
        }
    }

}
