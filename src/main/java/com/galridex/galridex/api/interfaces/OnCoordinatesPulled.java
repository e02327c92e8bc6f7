/*
 * Gets the geocoded city name; it lacks the AbstractResponseListener base.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCoordinatesPulled {
    void geoCoded(String city);
}
