/*
 * Holds one addable ingredient as Gson maps it, with price, position and the included and
 * changes_price flags, plus a device-only count of free units.
 */
package com.galridex.galridex.api.beans.items.ingredients;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * An ingredient that can be added to an item. freeCount is worked out on the device while the
 * price is calculated.
 */
public class Ingredient {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public double price;

    @SerializedName("position")
    public int position;

    @SerializedName("included")
    public boolean included;

    /**
     * Read as-is from changes_price; nothing in this class combines it with price.
     */
    @SerializedName("changes_price")
    public boolean changesPrice;

    /**
     * Gson skips transient fields both ways, so this is 0 after parsing and only setFreeCount
     * changes it.
     */
    public transient int freeCount;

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

    public boolean isIncluded() {
        return included;
    }

    public boolean isChangesPrice() {
        return changesPrice;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
