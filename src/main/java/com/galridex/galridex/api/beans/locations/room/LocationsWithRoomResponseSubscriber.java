/*
 * Delivers the list form of a table lookup to the same OnTableNumberFounded listener used for
 * single lookups. A true status passes the whole container list to tablesFounded. A false status
 * calls failed and then checkExpiredToken, and a transport error calls failure.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnTableNumberFounded;

import java.util.List;

public class LocationsWithRoomResponseSubscriber extends AbstractSubscriber<LocationsWithRoomResponse> {

    public final OnTableNumberFounded listener;

    public LocationsWithRoomResponseSubscriber(OnTableNumberFounded listener) {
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
    public void onNext(LocationsWithRoomResponse locationsWithRoomResponse) {
        super.onNext(locationsWithRoomResponse);
        if (locationsWithRoomResponse.isStatus()) {
            List<LocationWithRoomContainer> container = locationsWithRoomResponse.getContainer();
            // The list reaches the listener exactly as the response holds it, with no filtering or
            // unpacking, unlike tableFounded's three separate values.
            listener.tablesFounded(container);
        } else {
            listener.failed(locationsWithRoomResponse.getCode(), locationsWithRoomResponse.getMessage());
            listener.checkExpiredToken(locationsWithRoomResponse.getMessage(), locationsWithRoomResponse.getCode());
        }
    }

}
