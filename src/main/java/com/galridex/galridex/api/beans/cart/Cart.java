package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_discount.CartItemDiscount;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Gson maps this class to the cart JSON. The serialized names must match the backend keys exactly,
 * or those fields keep their defaults.
 */
public class Cart {
    @SerializedName("id")
    public UUID id;

    @SerializedName("order_id")
    public UUID orderId;

    @SerializedName("location_id")
    public UUID locationId;

    @SerializedName("net_price_total")
    public double netPriceTotal;

    @SerializedName("gross_price_total")
    public double grossPriceTotal;

    @SerializedName("tax_total")
    public double taxTotal;

    /**
     * Starts as an empty list so counting and discount summing work when no items were set. A null
     * list set from outside makes both loops throw.
     */
    @SerializedName("items")
    public List<CartItemSet> cartItems = new ArrayList<>();

    @SerializedName("status")
    public String status;

    @SerializedName("target")
    public DirectMode target;

    /*
    Gets the Cart ID from backend

     */
    public UUID getId() {
        return id;
    }

    /*
        sets the Cart ID from backend

    */
    public void setId(UUID id) {
        this.id = id;
    }
    /*
 Gets the Order ID from backend

  */

    public UUID getOrderId() {
        return orderId;
    }
    /*
 sets the Order ID from backend

  */
    public void setOrderId(UUID orderId) {
        this.orderId = orderId;
    }
    /*
 Gets the Location ID from backend

  */

    public UUID getLocationId() {
        return locationId;
    }
    /*
sets the Location ID from backend

 */

    public void setLocationId(UUID locationId) {
        this.locationId = locationId;
    }
    /*
 Gets netPriceTotal  from backend

  */

    public double getNetPriceTotal() {
        return netPriceTotal;
    }
    /*
sets netPriceTotal  from backend

 */

    public void setNetPriceTotal(double netPriceTotal) {
        this.netPriceTotal = netPriceTotal;
    }
    /*
 Gets grossPriceTotal  from backend

  */

    public double getGrossPriceTotal() {
        return grossPriceTotal;
    }
    /*
sets grossPriceTotal  from backend

 */

    public void setGrossPriceTotal(double grossPriceTotal) {
        this.grossPriceTotal = grossPriceTotal;
    }
    /*
 Gets taxTotal  from backend

  */

    public double getTaxTotal() {
        return taxTotal;
    }
    /*
sets taxTotal  from backend

 */

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }
    /*
 Gets List of CartItemSet  from backend

  */

    public List<CartItemSet> getCartItems() {
        // Returns the live list, so changes made by a caller change this cart.
        return cartItems;
    }
    /*
sets List of CartItemSet  from backend

 */

    public void setCartItems(List<CartItemSet> cartItems) {
        // Keeps the given list itself, not a copy.
        this.cartItems = cartItems;
    }
    /*
 Gets status from backend

  */
    public String getStatus() {
        return status;
    }

    /*
    sets status
 */
    public void setStatus(String status) {
        this.status = status;
    }
    /*
 returns true when the cart targets in_restaurant but the given mode is a different one


  */

    public boolean isWrongTarget(DirectMode mode) {
        // Only a cart aimed at in_restaurant can be wrong. Any other target, including null,
        // returns false for every mode.
        if (this.target == DirectMode.in_restaurant && mode != DirectMode.in_restaurant) {
            return true;
        }
        return false;
    }
    /*
 return size of cart items


  */

    public int getCartItemSize() {
        // Counts units, not sets: two sets with quantities 2 and 3 give 5.
        int counter = 0;
        for (CartItemSet cartItemSet : cartItems) {
            counter += cartItemSet.getQuantity();
        }
        return counter;
    }

    /**
     * Sums every discount value across all sets and skips sets whose discount list is null. It
     * rounds once at the end, so 1.5 plus 0.25 gives 1.75 before rounding.
     */
    public double getDiscountValue() {
        double discount = 0;
        // This compiles only because a CartItemSet is a CartItem, so each set is read through its
        // CartItem discounts.
        for (CartItem item : this.cartItems) {
            if (item.getDiscounts() != null) {
                for (CartItemDiscount cartItemDiscount : item.getDiscounts()) {
                    discount += cartItemDiscount.getValue();
                }
            }
        }
        return Utils.round(discount);
    }
}
