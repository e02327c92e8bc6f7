/*
 * Carries the reply for a single cart line, mapping the JSON "data" object to a CartItem, while
 * status, message and code come from AbstractResponse.
 */
package com.galridex.galridex.api.beans.cart.cart_item;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class CartItemResponse extends AbstractResponse {

  @SerializedName("data")
  public CartItem cartItem;

  public CartItem getCartItem() {
    return cartItem;
  }

  public void setCartItem(CartItem cartItem) {
    this.cartItem = cartItem;
  }
}
