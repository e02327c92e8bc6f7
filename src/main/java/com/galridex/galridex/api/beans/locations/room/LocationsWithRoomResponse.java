/*
 * Gson model of a response whose "data" field is read as a list of LocationWithRoomContainer
 * entries, the multi-table counterpart of LocationWithRoomResponse.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationsWithRoomResponse extends AbstractResponse {

    @SerializedName("data")
    public List<LocationWithRoomContainer> container;

    public List<LocationWithRoomContainer> getContainer() {
        return container;
    }

    public void setContainer(List<LocationWithRoomContainer> container) {
        this.container = container;
    }
}
