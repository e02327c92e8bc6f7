/*
 * Driver-location payload: a list of route points under "routes", the client's coordinates under
 * "order_client" and a current "location". Getters return the parsed values as they are, so any of
 * them may be null.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriverLocationResponse extends AbstractResponse {

    @SerializedName("routes")
    public List<DriverLocation> routes;

    @SerializedName("order_client")
    public Coordinates client;

    @SerializedName("location")
    public Coordinates location;

    public List<DriverLocation> getRoutes() {
        return routes;
    }

    public Coordinates getClient() {
        return client;
    }

    public Coordinates getLocation() {
        return location;
    }
}
