package com.galridex.galridex.browse.locations;

import android.widget.ImageView;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetGroup;

/**
 * Told by a set member's screen which member, with its ingredients, was chosen for a group.
 */
public interface OnUpdateCartItemInSetListener {
    void onCartItemUpdate(ItemSetGroup group, CartItem cartItem, ImageView selectedImageView);

    void onFailureUpdate();
}
