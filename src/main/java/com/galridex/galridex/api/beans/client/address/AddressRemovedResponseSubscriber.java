/*
 * Reports an address removal to an OnAddressRemoved listener after AbstractSubscriber handles each
 * event; errors go to failureRemoved.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnAddressRemoved;

public class AddressRemovedResponseSubscriber extends AbstractSubscriber<AddressResponse> {
    public final OnAddressRemoved listener;
    /**
     * The address whose removal was requested; it is handed back on success, because only the
     * response's status is read then.
     */
    public final Address address;

    public AddressRemovedResponseSubscriber(Address address, OnAddressRemoved listener) {
        super(listener);
        this.listener = listener;
        this.address = address;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureRemoved(e);
    }

    @Override
    public void onNext(AddressResponse addressResponse) {
        super.onNext(addressResponse);
        if (addressResponse.isStatus()) {
            listener.successRemoved(address);
        } else {
            // A false status always reports the code and message, then runs the token check.
            listener.failedRemoved(addressResponse.getCode(), addressResponse.getMessage());
            listener.checkExpiredToken(addressResponse.getMessage(), addressResponse.getCode());
        }
    }
}
