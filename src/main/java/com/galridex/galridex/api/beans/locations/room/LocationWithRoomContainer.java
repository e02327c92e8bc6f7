/*
 * Holds the location, room and table that arrive together under the JSON keys location, room and
 * table; Gson leaves each null when its key is absent.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.google.gson.annotations.SerializedName;

/**
 * A table found by its code, with its room and location.
 */
public class LocationWithRoomContainer {

    @SerializedName("location")
    public BistroLocation location;

    @SerializedName("room")
    public Room room;

    @SerializedName("table")
    public Table table;

    public BistroLocation getLocation() {
        return location;
    }

    public Room getRoom() {
        return room;
    }

    public Table getTable() {
        return table;
    }
}
