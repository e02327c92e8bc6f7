/*
 * Holds one restaurant as Gson maps it: identity, images, contact data, address parts,
 * coordinates, the direct setting and the promoted items. The address helpers build display
 * strings through join, which leaves out empty parts. The remaining checks all read directSetting:
 * the minimal order price falls back to 0 and prices are shown when it is null, while adding items
 * needs it present, sale on and the mode served.
 */
package com.galridex.galridex.api.beans.locations;

import android.text.TextUtils;

import com.galridex.galridex.api.beans.items.PromotedItemsContainer;
import com.galridex.galridex.api.beans.locations.direct.DirectSetting;
import com.galridex.galridex.enums.DirectMode;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A restaurant. What it offers and when comes from its direct setting.
 */
public class BistroLocation {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("currency")
    public String currency;

    @SerializedName("assets_path")
    public String assetsPath;

    @SerializedName("image_big_path")
    public String imageBigPath;

    @SerializedName("image_medium_path")
    public String imageMediumPath;

    @SerializedName("description")
    public String description;

    @SerializedName("email")
    public String email;

    @SerializedName("phone_no")
    public String phoneNo;

    @SerializedName("street")
    public String street;

    @SerializedName("building_number")
    public String buildingNumber;

    @SerializedName("post_code")
    public String postCode;

    @SerializedName("city")
    public String city;

    /**
     * Boxed Double so a missing latitude or longitude stays null rather than 0.0.
     */
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("direct_setting")
    public DirectSetting directSetting;

    @SerializedName("promoted_items")
    public PromotedItemsContainer promotedItems;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getImageBigPath() {
        return imageBigPath;
    }

    public String getImageMediumPath() {
        return imageMediumPath;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public DirectSetting getDirectSetting() {
        return directSetting;
    }

    public PromotedItemsContainer getPromotedItems() {
        return promotedItems;
    }

    /**
     * Street and building number, e.g. "Main 5"; the parts not sent are left out.
     */
    public String getFullStreetNo() {
        return join(" ", street, buildingNumber);
    }

    /**
     * The whole address on one line, e.g. "Main 5, 00-001 Springfield"; empty when none is sent.
     */
    public String formatAddressLineStreet() {
        // With street and buildingNumber null, postCode "00-001" and city "Springfield", the empty
        // first part drops the comma and gives "00-001 Springfield".
        return join(", ", getFullStreetNo(), join(" ", postCode, city));
    }

    /**
     * Returns second alone when first is null or empty ("" if second is null too), first alone
     * when second is null or empty, else both with the separator; e.g. join(", ", "A", "") gives
     * "A".
     */
    public static String join(String separator, String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + separator + second;
    }

    public boolean isSaleEnabled() {
        return directSetting.isSaleEnabled();
    }

    public boolean hasDelivery() {
        // Delivery counts only when the mode list is present and contains DirectMode.delivery; a
        // null list means no delivery.
        return directSetting.getModes() != null && directSetting.getModes().contains(DirectMode.delivery);
    }

    public double getMinimalOrderPrice() {
        return directSetting == null ? 0 : directSetting.getMinOrderPrice();
    }

    /**
     * Prices are shown unless the location hides them.
     */
    public boolean canShowPrices(DirectMode mode) {
        return directSetting == null || !directSetting.isHidePrices();
    }

    /**
     * Items can be added where sale is on and the location serves the mode.
     */
    public boolean canAddItems(DirectMode mode) {
        // All three must hold; a missing directSetting gives false before any call on it, and sale
        // on without a service for mode also gives false.
        return directSetting != null && directSetting.isSaleEnabled() && directSetting.hasServices(mode);
    }
}
