package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

/**
 * This class contains single location details.
 */
public class LocationOneResponse extends AbstractResponse {

    /**
     * Contains data of bistro location.
     * {@link BistroLocation}
     */
    @SerializedName("data")
    public BistroLocation location;

    /**
     * Null when "data" is absent; the subscribers read it only when the status is true.
     */
    public BistroLocation getLocation() {
        return location;
    }

    public void setLocation(BistroLocation location) {
        this.location = location;
    }
}
