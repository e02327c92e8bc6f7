/*
 * Delivers the user's address list to an OnAddressesPulled listener after AbstractSubscriber
 * handles each event. A true status passes on the list from the response, a false status reports
 * the message and code before checkExpiredToken, and errors go to failureAddressPulled.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnAddressesPulled;

public class AddressesResponseSubscriber extends AbstractSubscriber<AddressesResponse> {
    public final OnAddressesPulled listener;

    public AddressesResponseSubscriber(OnAddressesPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureAddressPulled(e);
    }

    @Override
    public void onNext(AddressesResponse addressesResponse) {
        super.onNext(addressesResponse);
        if (addressesResponse.isStatus()) {
            listener.successAddressesPulled(addressesResponse.getAddresses());
        } else {
            // The message comes before the code here, whereas failedRemoved and failedUpdated take
            // the code first.
            listener.failedAddressPulled(addressesResponse.getMessage(), addressesResponse.getCode());
            listener.checkExpiredToken(addressesResponse.getMessage(), addressesResponse.getCode());
        }
    }
}
