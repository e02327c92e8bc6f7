/*
 * Gson response whose data field holds an OnlinePayment; the status, code and message that
 * subscribers check are inherited, and data stays null when absent.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class CartOnlineResponse extends AbstractResponse {

    @SerializedName("data")
    public OnlinePayment onlinePayment;

    public OnlinePayment getOnlinePayment() {
        return onlinePayment;
    }

    public void setOnlinePayment(OnlinePayment onlinePayment) {
        this.onlinePayment = onlinePayment;
    }
}
