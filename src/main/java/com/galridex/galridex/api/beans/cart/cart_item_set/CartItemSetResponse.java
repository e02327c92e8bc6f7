/*
 * Carries the reply for an item set, mapping the JSON "data" object to a CartItemSet, with status,
 * message and code inherited from AbstractResponse.
 */
package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class CartItemSetResponse extends AbstractResponse {

  @SerializedName("data")
  public CartItemSet cartItemSet;

  public CartItemSet getCartItemSet() {
    return cartItemSet;
  }

  public void setCartItemSet(CartItemSet cartItemSet) {
    this.cartItemSet = cartItemSet;
  }
}
