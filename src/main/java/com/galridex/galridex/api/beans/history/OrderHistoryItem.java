/*
 * Holds one line of a placed order as Gson maps it: quantity, item and size names, total price and
 * the added ingredients, all read back through getters.
 */
package com.galridex.galridex.api.beans.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A line of a placed order.
 */
public class OrderHistoryItem {

    @SerializedName("quantity")
    public int quantity;

    @SerializedName("item_name")
    public String itemName;

    @SerializedName("size_name")
    public String sizeName;

    /**
     * Price of the whole line as sent; nothing here multiplies it by quantity.
     */
    @SerializedName("total_price")
    public double totalPrice;

    @SerializedName("ingredients")
    public List<OrderHistoryItemIngredient> ingredients;

    public int getQuantity() {
        return quantity;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * For example 2 and "Pizza" give "2x Pizza".
     */
    public String getNameWithQuantity() {
        // String concatenation prints a null itemName as "null", giving e.g. "1x null".
        return quantity + "x " + itemName;
    }

    public String getSizeName() {
        return sizeName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public List<OrderHistoryItemIngredient> getIngredients() {
        return ingredients;
    }
}
