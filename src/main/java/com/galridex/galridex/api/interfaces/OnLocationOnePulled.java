/*
 * Receives one fetched location, or a code then message on failure, or the error raised while
 * fetching.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.locations.BistroLocation;

public interface OnLocationOnePulled extends AbstractResponseListener {
    void successLocation(BistroLocation location);

    void failedLocation(String code, String message);

    void failureLocation(Throwable t);
}
