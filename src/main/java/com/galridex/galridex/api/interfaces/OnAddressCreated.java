/*
 * Receives the result of creating an address: the new Address, a server code then message, or an
 * error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.address.Address;

public interface OnAddressCreated extends AbstractResponseListener {
    void successAddressCreated(Address address);

    void failedAddressCreated(String code, String message);

    void failureAddressCreated(Throwable t);
}
