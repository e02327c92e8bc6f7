package com.galridex.galridex.api.beans.items;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A size of an item or of an item set, with its price.
 */
public abstract class AbstractMealSize {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public double price;

    @SerializedName("position")
    public int position;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The id of the item or item set this size belongs to.
     */
    public abstract UUID getParent();
}
