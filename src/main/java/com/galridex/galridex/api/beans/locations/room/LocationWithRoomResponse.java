/*
 * Gson model of a response whose "data" field holds one LocationWithRoomContainer, read next to
 * the status, code and message the subscribers query.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class LocationWithRoomResponse extends AbstractResponse {

    @SerializedName("data")
    public LocationWithRoomContainer container;

    public LocationWithRoomContainer getContainer() {
        return container;
    }

    public void setContainer(LocationWithRoomContainer container) {
        this.container = container;
    }
}
