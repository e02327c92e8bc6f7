package com.galridex.galridex.api.beans.locations;

import com.google.gson.annotations.SerializedName;

/**
 * The loyalty card bistro location.
 */
public class LoyaltyCardBistroLocation extends BistroLocation {

    /**
     * Orders count.
     */
    @SerializedName("orders_count")
    public int ordersCount;

    /**
     * Returns current orders count.
     */
    public int getOrdersCount() {
        // Zero when "orders_count" is missing from the response, since the field is a primitive
        // int.
        return ordersCount;
    }

    /**
     * sets orders count of loyalty card.
     *
     * @param ordersCount orders count of loyalty card.
     */
    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }
}
