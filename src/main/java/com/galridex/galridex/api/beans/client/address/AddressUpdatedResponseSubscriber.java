/*
 * Reports an address update to an OnAddressUpdated listener after AbstractSubscriber handles each
 * event. On a true status, the address returned in the response goes to successAddressUpdated;
 * errors go to failureUpdated.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnAddressUpdated;

public class AddressUpdatedResponseSubscriber extends AbstractSubscriber<AddressResponse> {
    public final OnAddressUpdated listener;

    public AddressUpdatedResponseSubscriber(OnAddressUpdated listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureUpdated(e);
    }

    @Override
    public void onNext(AddressResponse addressResponse) {
        super.onNext(addressResponse);
        if (addressResponse.isStatus()) {
            listener.successAddressUpdated(addressResponse.getAddress());
        } else {
            // A false status with a code reports the code and message, then checks for an expired
            // token. With no code, it falls back to failureUpdated with a generic Throwable, the
            // same path a transport error takes, and no token check runs.
            if (addressResponse.getCode() != null) {
                listener.failedUpdated(addressResponse.getCode(), addressResponse.getMessage());
                listener.checkExpiredToken(addressResponse.getMessage(), addressResponse.getCode());
            } else {
                listener.failureUpdated(new Throwable("Error updating addresses"));
            }
        }
    }
}
