/*
 * Receives the fetched address list, or on failure a message then code, or the error raised while
 * fetching.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.address.Address;

import java.util.List;

public interface OnAddressesPulled extends AbstractResponseListener {
    void successAddressesPulled(List<Address> addresses);

    void failedAddressPulled(String message, String code);

    void failureAddressPulled(Throwable t);
}
