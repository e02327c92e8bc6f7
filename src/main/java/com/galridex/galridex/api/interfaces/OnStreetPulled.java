/*
 * Callback for a street lookup: a list of streets, a code and message, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.streets.Street;

import java.util.List;

public interface OnStreetPulled extends AbstractResponseListener {
    void successStreets(List<Street> streets);

    void failedStreets(String code, String message);

    void failureStreets(Throwable t);
}
