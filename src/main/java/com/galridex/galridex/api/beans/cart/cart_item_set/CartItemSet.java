/*
 * Represents a cart line that groups other lines, adding the set's own item id and its member
 * lines under "set_items" to everything a CartItem holds, including id-based equality.
 */
package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class CartItemSet extends CartItem {

  @SerializedName("item_set_id")
  public UUID itemSetId;
  @SerializedName("set_items")
  public List<CartItem> members;

  /**
   * Copies the scalar fields and set group id of an existing line; ingredients, discounts and the
   * order item id are not copied, so the new set starts with them null and isAccepted false.
   */
  public CartItemSet(CartItem cartItem) {
    setId(cartItem.getId());
    setCartId(cartItem.getCartId());
    setParentCartItemId(cartItem.getParentCartItemId());
    setSetGroupId(cartItem.getSetGroupId());
    setItemId(cartItem.getItemId());
    setSizeId(cartItem.getSizeId());
    setItemName(cartItem.getItemName());
    setSizeName(cartItem.getSizeName());
    setQuantity(cartItem.getQuantity());
    setNetPriceSingle(cartItem.getNetPriceSingle());
    setGrossPriceSingle(cartItem.getGrossPriceSingle());
    setNetPriceTotal(cartItem.getNetPriceTotal());
    setGrossPriceTotal(cartItem.getGrossPriceTotal());
    setTaxTotal(cartItem.getTaxTotal());
    setTaxPercent(cartItem.getTaxPercent());
    setImageMediumPath(cartItem.getImageMediumPath());
  }

  /**
   * Needed because declaring the copy constructor removes Java's implicit no-argument one.
   */
  public CartItemSet() {}

  public UUID getItemSetId() {
    return itemSetId;
  }

  public void setItemSetId(UUID itemSetId) {
    this.itemSetId = itemSetId;
  }

  public List<CartItem> getMembers() {
    return members;
  }

  public void setMembers(List<CartItem> members) {
    this.members = members;
  }

}
