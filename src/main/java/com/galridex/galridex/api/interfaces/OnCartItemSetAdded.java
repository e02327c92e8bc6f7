/*
 * Receives the added CartItemSet, or the message, the item tried and the code, or an error; no
 * location is passed.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.items.AbstractItem;

public interface OnCartItemSetAdded extends AbstractResponseListener {
    void successItemAdded(CartItemSet cartItemSet);

    void failedItemAdded(String message, AbstractItem item, String code);

    void failureItemAdded(Throwable t);
}
