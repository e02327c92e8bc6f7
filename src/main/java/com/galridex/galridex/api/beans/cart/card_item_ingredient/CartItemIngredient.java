package com.galridex.galridex.api.beans.cart.card_item_ingredient;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * One ingredient line of a cart item, filled by Gson from the serialized names. Nothing here
 * computes or checks any price, tax or count.
 */
public class CartItemIngredient {
    @SerializedName("id")
    public UUID id;

    @SerializedName("cart_id")
    public UUID cartId;

    @SerializedName("ingredient_id")
    public UUID ingredientId;

    @SerializedName("cart_item_id")
    public UUID cartItemId;

    /**
     * Held as a double, so fractional quantities are kept as sent.
     */
    @SerializedName("quantity")
    public double quantity;

    @SerializedName("net_price_single")
    public double netPriceSingle;

    @SerializedName("gross_price_single")
    public double grossPriceSingle;

    /**
     * Totals are stored as received and never rebuilt from the single prices and quantity.
     * Changing the quantity through its setter leaves them unchanged.
     */
    @SerializedName("net_price_total")
    public double netPriceTotal;

    @SerializedName("tax_total")
    public double taxTotal;

    @SerializedName("tax_percent")
    public double taxPercent;

    @SerializedName("gross_price_total")
    public double grossPriceTotal;

    @SerializedName("ingredient_name")
    public String ingredientName;

    @SerializedName("ingredient_group_id")
    public UUID ingredientGroupId;

    /**
     * Reads as 0 when the key is missing, because Gson runs the implicit constructor and keeps
     * this initializer.
     */
    @SerializedName("free_ingredient_count")
    public int freeCount = 0;

    /**
     * Both included and returned read as false when their keys are missing.
     */
    @SerializedName("included")
    public boolean included;

    @SerializedName("returned")
    public boolean returned;

    /*
    Gets ID from backend
    */
    public UUID getId() {
        return id;
    }
    /*
    Sets ID from backend
*/
    public void setId(UUID id) {
        this.id = id;
    }
    /*
Gets CartId from backend
*/

    public UUID getCartId() {
        return cartId;
    }
    /*
Sets CartId from backend
*/
    public void setCartId(UUID cartId) {
        this.cartId = cartId;
    }
    /*
Gets CartItemId from backend
*/
    public UUID getCartItemId() {
        return cartItemId;
    }
    /*
Sets CartItemId from backend
*/
    public void setCartItemId(UUID cartItemId) {
        this.cartItemId = cartItemId;
    }
    /*
Gets IngredientId from backend
*/
    public UUID getIngredientId() {
        return ingredientId;
    }
    /*
Sets IngredientId from backend
*/
    public void setIngredientId(UUID ingredientId) {
        this.ingredientId = ingredientId;
    }
    /*
Gets IngredientName from backend
*/
    public String getIngredientName() {
        return ingredientName;
    }
    /*
Sets IngredientName from backend
*/
    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    /*
Gets Ingredient quantity from backend
*/
    public double getQuantity() {
        return quantity;
    }
    /*
Sets Ingredient quantity from backend
*/
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
    /*
Gets NetPriceSingle from backend
*/
    public double getNetPriceSingle() {
        return netPriceSingle;
    }
    /*
Sets NetPriceSingle from backend
*/
    public void setNetPriceSingle(double netPriceSingle) {
        this.netPriceSingle = netPriceSingle;
    }
    /*
Gets GrossPriceSingle from backend
*/
    public double getGrossPriceSingle() {
        return grossPriceSingle;
    }
    /*
Sets GrossPriceSingle from backend
*/
    public void setGrossPriceSingle(double grossPriceSingle) {
        this.grossPriceSingle = grossPriceSingle;
    }

    /*
Gets Net Price Total from backend
*/
    public double getNetPriceTotal() {
        return netPriceTotal;
    }
    /*
Sets NetPrice Total from backend
*/
    public void setNetPriceTotal(double netPriceTotal) {
        this.netPriceTotal = netPriceTotal;
    }
    /*
Gets Gross Price Total from backend
*/
    public double getGrossPriceTotal() {
        return grossPriceTotal;
    }
    /*
Sets Gross Price Total from backend
*/
    public void setGrossPriceTotal(double grossPriceTotal) {
        this.grossPriceTotal = grossPriceTotal;
    }
    /*
Gets TaxTotal from backend
*/
    public double getTaxTotal() {
        return taxTotal;
    }
    /*
Sets Tax Total from backend
*/
    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }
    /*
Gets TaxPercent from backend
*/
    public double getTaxPercent() {
        return taxPercent;
    }
    /*
Sets TaxPercent
*/
    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }
/*
Gets IngredientGroup from backend
*/
    public UUID getIngredientGroupId() {
        return ingredientGroupId;
    }
    /*
Sets IngredientGroup
*/
    public void setIngredientGroupId(UUID ingredientGroupId) {
        this.ingredientGroupId = ingredientGroupId;
    }
    /*
Gets FreeCount
*/

    public int getFreeCount() {
        return freeCount;
    }

    /**
     * Stores any value given; nothing here rejects a negative count.
     */
    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
    /*
Gets boolean included
*/

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
    /*
Gets boolean returned
*/

    public boolean isReturned() {
        return returned;
    }

    public void setReturned(boolean returned) {
        this.returned = returned;
    }
}
