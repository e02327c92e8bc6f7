/*
 * Holds one room of a location as Gson maps it from id and name, read back through getters.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Room {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
