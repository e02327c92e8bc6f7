/*
 * Turns a DeliveryCostResponse stream into OnDeliveryCostPulled callbacks. A true status passes
 * the parsed DeliveryCost on, a false status reports the server message and code and then runs the
 * expired-token check, and a transport error reports a fixed Throwable.
 */
package com.galridex.galridex.api.beans.delivery;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnDeliveryCostPulled;

public class DeliveryCostResponseSubscriber extends AbstractSubscriber<DeliveryCostResponse> {

    /**
     * The same listener also goes to the superclass, and is kept here with its own type so the
     * delivery-specific callbacks can be called on it.
     */
    public OnDeliveryCostPulled listener;

    public DeliveryCostResponseSubscriber(OnDeliveryCostPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The listener gets a new Throwable with fixed text, not the exception e itself.
        listener.failureDeliveryCost(new Throwable("Error pulling loyalty card"));
    }

    @Override
    public void onNext(DeliveryCostResponse deliveryCostResponse) {
        super.onNext(deliveryCostResponse);
        if (deliveryCostResponse.isStatus()) {
            listener.successDeliveryCost(deliveryCostResponse.getDeliveryCost());
        } else {
            // Both calls get the same message and code, and the failure is reported before the
            // expired-token check runs.
            listener.failureDeliveryCost(deliveryCostResponse.getMessage(), deliveryCostResponse.getCode());
            listener.checkExpiredToken(deliveryCostResponse.getMessage(), deliveryCostResponse.getCode());
        }
    }
}
