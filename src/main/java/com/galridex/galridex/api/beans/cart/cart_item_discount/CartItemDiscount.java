/*
 * Holds a cart item's discount value, read from JSON field "value".
 */
package com.galridex.galridex.api.beans.cart.cart_item_discount;

import com.google.gson.annotations.SerializedName;

public class CartItemDiscount {

    @SerializedName("value")
    public double value;

    public double getValue() {
        return value;
    }
}
