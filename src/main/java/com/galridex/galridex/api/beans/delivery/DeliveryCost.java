/*
 * Gson-mapped delivery quote: the JSON keys price, distance, threshold and
 * min_delivery_order_price fill public fields, and each getter returns its field unchanged,
 * possibly null.
 */
package com.galridex.galridex.api.beans.delivery;

import com.google.gson.annotations.SerializedName;

public class DeliveryCost {
    /**
     * The JSON key is "price", but the value is stored and exposed as cost.
     */
    @SerializedName("price")
    public Double cost;
    @SerializedName("distance")
    public Double distance;
    @SerializedName("threshold")
    public String threshold;
    @SerializedName("min_delivery_order_price")
    public Double minDeliveryOrderPrice;

    public Double getCost() {
        return cost;
    }

    public Double getDistance() {
        return distance;
    }

    public String getThreshold() {
        return threshold;
    }

    public Double getMinDeliveryOrderPrice() {
        return minDeliveryOrderPrice;
    }
}
