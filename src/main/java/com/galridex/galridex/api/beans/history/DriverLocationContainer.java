/*
 * Envelope whose JSON "data" object is parsed into a DriverLocationResponse, with its status taken
 * from AbstractResponse.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class DriverLocationContainer extends AbstractResponse {
    @SerializedName("data")
    public DriverLocationResponse response;

    public DriverLocationResponse getResponse() {
        return response;
    }
}
