/*
 * Callback for finding a table: one location, room and table when a single match is found, or a
 * list of location-with-room containers, else a code and message or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.LocationWithRoomContainer;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;

import java.util.List;

public interface OnTableNumberFounded extends AbstractResponseListener {
    void tableFounded(BistroLocation location, Room room, Table table);

    void tablesFounded(List<LocationWithRoomContainer> containers);

    void failed(String code, String message);

    void failure(Throwable t);
}
