/*
 * Immutable, serializable snapshot of a push-message payload, read from a Bundle or from a string
 * map with the same keys. Both constructors copy each value once into final fields, so the object
 * can be serialized without its source. The category string selects a Category constant, and
 * isPopup tells whether a displayable title and body arrived.
 */
package com.galridex.galridex.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class FirebaseContainer implements Serializable {

    /**
     * Constant names must equal the payload's category string exactly, lower case with
     * underscores; renaming one makes messages carrying the old string fail to parse.
     */
    public enum Category {
        enter_browse,
        enter_promotions,
        enter_loyalty_cards,
        enter_category,
        enter_location,
        enter_item,
        cart_event,
        order_ready,
        loyalty_card_points_updated
    }


    public final String title;
    public final String body;
    public final String categoryId;
    public final String itemId;
    public final String locationId;
    public final String assetsUrl;
    public final String categoryName;
    public final Category category;
    public final String businessId;
    public final String cartId;

    public final String notificationTitle;
    public final String notificationBody;

    public FirebaseContainer(Bundle bundle) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when the key is absent, so such a message cannot be wrapped; any other missing key just
        // leaves its field null.
        category = FirebaseContainer.Category.valueOf(bundle.getString("category"));

        title = bundle.getString("title");
        body = bundle.getString("body");

        categoryId = bundle.getString("category_id");
        itemId = bundle.getString("item_id");
        locationId = bundle.getString("location_id");
        // This key is camelCase while the others use underscores; senders must match it exactly.
        assetsUrl = bundle.getString("assetsUrl");
        categoryName = bundle.getString("category_name");
        businessId = bundle.getString("business_id");
        cartId = bundle.getString("cart_id");

        notificationTitle = bundle.getString("notification_title");
        notificationBody = bundle.getString("notification_body");

    }

    /**
     * Mirrors the Bundle constructor key for key; a key change must be made in both.
     */
    public FirebaseContainer(Map<String, String> data) {
        category = FirebaseContainer.Category.valueOf(data.get("category"));

        title = data.get("title");
        body = data.get("body");

        categoryId = data.get("category_id");
        itemId = data.get("item_id");
        locationId = data.get("location_id");
        assetsUrl = data.get("assetsUrl");
        categoryName = data.get("category_name");
        businessId = data.get("business_id");
        cartId = data.get("cart_id");

        notificationTitle = data.get("notification_title");
        notificationBody = data.get("notification_body");
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getAssetsUrl() {
        return assetsUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Category getCategory() {
        return category;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    /**
     * True when either pair is complete. Example: title set, body null, both notification fields
     * set gives true; title with notificationBody alone gives false.
     */
    public boolean isPopup() {
        return ((body != null) && (title != null)) || ((notificationBody != null) && ( notificationTitle != null ));
    }

    public String getCartId() {
        return cartId;
    }
}
