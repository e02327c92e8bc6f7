/*
 * Receives the resulting CartItem after a replacement inside an item set, or message and code, or
 * an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;

public interface OnCartItemReplaceInItemSet extends AbstractResponseListener {
    void successItemReplace(CartItem cartItem);

    void failedItemReplace(String message, String code);

    void failureItemReplace(Throwable t);
}
