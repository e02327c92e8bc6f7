package com.galridex.galridex.api.beans.locations;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class contains location details.  
 */
public class LocationResponse extends AbstractResponse {

    /**
     * List for bistro locations which received from server.
     */
    @SerializedName("data")
    public List<BistroLocation> locations;

    /**
     * Coordinates received with the locations.
     */
    @SerializedName("coordinates")
    public Coordinates coordinates;

    public List<BistroLocation> getLocations() {
        return locations;
    }

    /**
     * Set list of bistro locations.
     */
    public void setLocations(List<BistroLocation> locations) {
        this.locations = locations;
    }

    /**
     * Null if the server omits "coordinates". LocationResponseSubscriber drops this value when its
     * defaultLocation flag is true.
     */
    public Coordinates getCoordinates() {
        return coordinates;
    }

    /**
     * Set coordinates.
     */
    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
