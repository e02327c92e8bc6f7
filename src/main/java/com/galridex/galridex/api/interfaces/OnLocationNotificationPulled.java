/*
 * Receives a location fetched for a notification with its FirebaseContainer, or a code then
 * message on failure, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.utils.FirebaseContainer;

public interface OnLocationNotificationPulled extends AbstractResponseListener {
    void successLocation(BistroLocation location, FirebaseContainer container);

    void failedLocation(String code, String message);

    void failureLocation(Throwable t);
}
