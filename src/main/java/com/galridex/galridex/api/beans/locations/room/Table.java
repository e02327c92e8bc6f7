/*
 * Holds one table as Gson maps it from id and the JSON key full_name, read back through getters.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Table {

    @SerializedName("id")
    public UUID id;

    @SerializedName("full_name")
    public String fullName;

    public UUID getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
