/*
 * Envelope for a single order, whose JSON "data" object is parsed into an Order.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class OrderSingleResponse extends AbstractResponse {

    @SerializedName("data")
    public Order order;

    public Order getOrder() {
        return order;
    }

}
