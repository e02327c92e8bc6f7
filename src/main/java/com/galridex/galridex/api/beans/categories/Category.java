/*
 * Holds one menu category as Gson maps it from the JSON keys id, name and position; the getters
 * only read those public fields back.
 */
package com.galridex.galridex.api.beans.categories;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A menu category of a location.
 */
public class Category {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    public int position;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
