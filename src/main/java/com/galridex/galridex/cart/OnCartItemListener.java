package com.galridex.galridex.cart;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;

/**
 * Actions on a cart line in CartAdapter: remove it, or open it for editing.
 */
public interface OnCartItemListener {

    void onRemoveCartItem(CartItem item);

    void onEditCartItem(CartItemSet item);
}
