/*
 * Callback for one order's history: the Order, a message and code, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.history.Order;

public interface OnSingleOrderHistoryPulled extends AbstractResponseListener {
    void successOrderHistoryPulled(Order order);

    void failedOrderPulled(String message, String code);

    void failure(Throwable t);
}
