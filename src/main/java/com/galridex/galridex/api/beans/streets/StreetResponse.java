/*
 * Wraps the list of streets under the JSON key data; StreetsResponseSubscriber reads it only once
 * the envelope's status is true.
 */
package com.galridex.galridex.api.beans.streets;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreetResponse extends AbstractResponse {

    @SerializedName("data")
    public List<Street> streets;

    public List<Street> getStreets() {
        return streets;
    }
}
