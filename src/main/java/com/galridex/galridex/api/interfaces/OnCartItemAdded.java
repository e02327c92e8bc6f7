/*
 * Receives an added cart line with its location, or on rejection the message, the item tried and
 * the code, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.locations.BistroLocation;

public interface OnCartItemAdded extends AbstractResponseListener {
    void successItemAdded(CartItem cartItem, BistroLocation location);

    void failedItemAdded(String message, AbstractItem item, String code);

    void failureItemAdded(Throwable t);
}
