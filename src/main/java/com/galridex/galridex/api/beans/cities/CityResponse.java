/*
 * Wraps a list of cities under the JSON key data, alongside the status envelope inherited from
 * AbstractResponse.
 */
package com.galridex.galridex.api.beans.cities;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse extends AbstractResponse {

    @SerializedName("data")
    public List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
