/*
 * Server answer that lists the user's orders inside the status, code and message envelope.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse extends AbstractResponse {

    /**
     * Gson leaves this null when the answer has no data key.
     */
    @SerializedName("data")
    public List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
