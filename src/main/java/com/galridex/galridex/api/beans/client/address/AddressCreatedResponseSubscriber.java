/*
 * Reports address creation to an OnAddressCreated listener after AbstractSubscriber handles each
 * event. A true status delivers the address from the response, and transport errors go to
 * failureAddressCreated. A false status is split on whether the server sent a code.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnAddressCreated;

public class AddressCreatedResponseSubscriber extends AbstractSubscriber<AddressResponse> {
    public final OnAddressCreated listener;

    public AddressCreatedResponseSubscriber(OnAddressCreated listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureAddressCreated(e);
    }

    @Override
    public void onNext(AddressResponse addressResponse) {
        super.onNext(addressResponse);
        if (addressResponse.isStatus()) {
            listener.successAddressCreated(addressResponse.getAddress());
        } else {
            // With a code, the listener gets the code and message and the token check runs.
            // Without one, the response is treated like a transport error and passed to
            // failureAddressCreated as a new Throwable, so checkExpiredToken is skipped.
            if (addressResponse.getCode() != null) {
                listener.failedAddressCreated(addressResponse.getCode(), addressResponse.getMessage());
                listener.checkExpiredToken(addressResponse.getMessage(), addressResponse.getCode());
            } else {
                listener.failureAddressCreated(new Throwable("Error fetching addresses"));
            }
        }
    }
}
