/*
 * Receives the delivery cost; both failure callbacks share one name, told apart by a
 * message-and-code or Throwable argument.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.delivery.DeliveryCost;

public interface OnDeliveryCostPulled extends AbstractResponseListener {
    void successDeliveryCost(DeliveryCost deliveryCost);

    void failureDeliveryCost(String message, String code);

    void failureDeliveryCost(Throwable t);
}
