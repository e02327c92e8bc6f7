/*
 * Gson response whose data field holds the Cart; it stays null when the data key is absent.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class CartResponse extends AbstractResponse {
    @SerializedName("data")
    public Cart cart;

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }
}
