package com.galridex.galridex.browse;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;

/**
 * Told when a line is removed from the cart.
 */
public interface OnRemoveCartItemListener {
    void onRemoveCartItem(CartItem cartItem);
}
