/*
 * Reply envelope whose JSON "data" object is parsed into a DeliveryCost, while the inherited
 * status, message and code decide whether that payload gets used.
 */
package com.galridex.galridex.api.beans.delivery;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class DeliveryCostResponse extends AbstractResponse {
    @SerializedName("data")
    public DeliveryCost deliveryCost;

    public DeliveryCost getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(DeliveryCost deliveryCost) {
        this.deliveryCost = deliveryCost;
    }
}
