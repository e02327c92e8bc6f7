/*
 * Receives the list of cities, or a code then message on failure, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cities.City;

import java.util.List;

public interface OnCitiesPulled extends AbstractResponseListener {
    void successCities(List<City> cities);

    void failedCities(String code, String message);

    void failureCities(Throwable t);
}
