/*
 * Receives the whole driver location response, or a message then code on failure, or an error from
 * the request.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.history.DriverLocationResponse;

public interface OnDriverLocationPulled extends AbstractResponseListener {
    void successDriverLocationPulled(DriverLocationResponse response);

    void failedDriverLocationPulled(String message, String code);

    void failure(Throwable t);
}
