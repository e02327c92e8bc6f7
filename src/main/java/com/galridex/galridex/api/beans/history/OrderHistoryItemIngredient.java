/*
 * Holds one ingredient added to an order line as Gson maps it: quantity, name and unit price.
 */
package com.galridex.galridex.api.beans.history;

import com.google.gson.annotations.SerializedName;

/**
 * An ingredient added to a line of a placed order.
 */
public class OrderHistoryItemIngredient {

    @SerializedName("quantity")
    public int quantity;

    @SerializedName("item_name")
    public String itemName;

    /**
     * Per-unit price; no total for the quantity is computed in this class.
     */
    @SerializedName("single_price")
    public double singlePrice;

    public int getQuantity() {
        return quantity;
    }

    public String getItemName() {
        return itemName;
    }

    public double getSinglePrice() {
        return singlePrice;
    }
}
