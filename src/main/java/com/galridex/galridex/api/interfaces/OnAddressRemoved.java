/*
 * Receives the result of removing an address: the removed Address, a code then message, or an
 * error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.address.Address;

public interface OnAddressRemoved extends AbstractResponseListener {
    void successRemoved(Address address);

    void failedRemoved(String code, String message);

    void failureRemoved(Throwable t);
}
