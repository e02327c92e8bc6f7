/*
 * Callback for an order-history request: a list of orders, a message and code, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.history.Order;

import java.util.List;

public interface OnOrderHistoryPulled extends AbstractResponseListener {
    void successOrderHistoryPulled(List<Order> orders);

    void failedOrderPulled(String message, String code);

    void failure(Throwable t);
}
