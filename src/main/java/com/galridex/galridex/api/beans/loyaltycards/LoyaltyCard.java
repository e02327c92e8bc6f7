/*
 * Gson model of one loyalty card: the business name and its locations, the card's description, and
 * the LoyaltyCardType values that apply to it. It also holds figures for order count, points,
 * total purchase value and discount sum. Fields are public and are also read and written through
 * plain getters and setters, so both access paths share the same state.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.galridex.galridex.api.beans.locations.LoyaltyCardBistroLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoyaltyCard {

    @SerializedName("business_name")
    public String businessName;
    @SerializedName("locations")
    public List<LoyaltyCardBistroLocation> locations;
    /**
     * Primitive fields such as this one stay at zero when the JSON omits them, since Gson leaves
     * unset primitives at their default.
     */
    @SerializedName("orders_count")
    public int ordersCount;
    @SerializedName("points")
    public double points;
    /**
     * Gson matches each JSON string to an enum constant name, so the server must send names such
     * as count_points exactly, and an unknown name becomes a null entry in the list.
     */
    @SerializedName("types")
    public List<LoyaltyCardType> types;
    @SerializedName("purchase_value_total")
    public double purchaseValueTotal;
    @SerializedName("discounts_sum")
    public double discountsSum;
    @SerializedName("loyalty_card_description")
    public String loyaltyCardDescription;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public List<LoyaltyCardBistroLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<LoyaltyCardBistroLocation> locations) {
        this.locations = locations;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public List<LoyaltyCardType> getTypes() {
        return types;
    }

    public void setTypes(List<LoyaltyCardType> types) {
        this.types = types;
    }

    public double getPurchaseValueTotal() {
        return purchaseValueTotal;
    }

    public void setPurchaseValueTotal(double purchaseValueTotal) {
        this.purchaseValueTotal = purchaseValueTotal;
    }

    public double getDiscountsSum() {
        return discountsSum;
    }

    public void setDiscountsSum(double discountsSum) {
        this.discountsSum = discountsSum;
    }

    public String getLoyaltyCardDescription() {
        return loyaltyCardDescription;
    }

    public void setLoyaltyCardDescription(String loyaltyCardDescription) {
        this.loyaltyCardDescription = loyaltyCardDescription;
    }
}
