/*
 * Receives the fetched locations along with coordinates, a DirectMode and a promotion flag, or a
 * code then message on failure, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.enums.DirectMode;

import java.util.List;

public interface OnLocationsPulled extends AbstractResponseListener {
    void successLocations(List<BistroLocation> locations, Coordinates coordinates, DirectMode mode, boolean promotion);

    void failedLocations(String code, String message);

    void failureLocations(Throwable t);
}
