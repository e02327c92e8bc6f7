/*
 * Receives the result of updating an address: the updated Address, a code then message, or an
 * error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.address.Address;

public interface OnAddressUpdated extends AbstractResponseListener {
    void successAddressUpdated(Address address);

    void failedUpdated(String code, String message);

    void failureUpdated(Throwable t);
}
