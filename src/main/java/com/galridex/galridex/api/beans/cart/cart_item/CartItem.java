/*
 * Holds one cart line as exchanged with the server through Gson, with each field bound to the
 * snake_case JSON key in its annotation. Apart from plain getters and setters, it derives only two
 * things: whether the line has been accepted, from the presence of an order item id, and a display
 * label of quantity and name. Prices, tax and totals are stored as received, and nothing here
 * computes one from another. Equality and hashing use the id alone, so collections treat a server
 * copy and a local copy with the same id as the same line.
 */
package com.galridex.galridex.api.beans.cart.cart_item;

import com.galridex.galridex.api.beans.cart.card_item_ingredient.CartItemIngredient;
import com.galridex.galridex.api.beans.cart.cart_item_discount.CartItemDiscount;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class CartItem {

  /**
   * Gson matches JSON keys by these annotation strings, not by the Java field names, so a field
   * can be renamed freely but changing a string breaks the mapping.
   */
  @SerializedName("id")
  public UUID id;
  @SerializedName("cart_id")
  public UUID cartId;
  @SerializedName("parent_cart_item_id")
  public UUID parentCartItemId;
  @SerializedName("item_id")
  public UUID itemId;
  @SerializedName("size_id")
  public UUID sizeId;
  @SerializedName("item_name")
  public String itemName;
  @SerializedName("size_name")
  public String sizeName;
  /**
   * Quantity is a double, so it can hold fractions, and it prints with a decimal point in
   * getNameWithQuantity.
   */
  @SerializedName("quantity")
  public double quantity;
  @SerializedName("net_price_single")
  public double netPriceSingle;
  @SerializedName("gross_price_single")
  public double grossPriceSingle;
  @SerializedName("net_price_total")
  public double netPriceTotal;
  @SerializedName("gross_price_total")
  public double grossPriceTotal;
  @SerializedName("tax_total")
  public double taxTotal;
  @SerializedName("tax_percent")
  public double taxPercent;
  /**
   * When the JSON lacks this key, Gson leaves the list null, and the getters hand back the stored
   * list itself, so a caller that modifies it modifies this line.
   */
  @SerializedName("ingredients")
  public List<CartItemIngredient> ingredients;
  @SerializedName("discounts")
  public List<CartItemDiscount> discounts;
  @SerializedName("image_medium_path")
  public String imageMediumPath;
  @SerializedName("set_group_id")
  public UUID setGroupId;
  /**
   * Has no getter or setter, so it is filled by Gson or by direct field access, and isAccepted
   * reads nothing else.
   */
  @SerializedName("order_item_id")
  public UUID orderItemId;

  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  public UUID getCartId() {
    return cartId;
  }

  public void setCartId(UUID cartId) {
    this.cartId = cartId;
  }

  public UUID getParentCartItemId() {
    return parentCartItemId;
  }

  public void setParentCartItemId(UUID parentCartItemId) {
    this.parentCartItemId = parentCartItemId;
  }

  public UUID getItemId() {
    return itemId;
  }

  public void setItemId(UUID itemId) {
    this.itemId = itemId;
  }

  public UUID getSizeId() {
    return sizeId;
  }

  public void setSizeId(UUID sizeId) {
    this.sizeId = sizeId;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public String getSizeName() {
    return sizeName;
  }

  public void setSizeName(String sizeName) {
    this.sizeName = sizeName;
  }

  public double getQuantity() {
    return quantity;
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
  }

  public double getNetPriceSingle() {
    return netPriceSingle;
  }

  public void setNetPriceSingle(double netPriceSingle) {
    this.netPriceSingle = netPriceSingle;
  }

  public double getGrossPriceSingle() {
    return grossPriceSingle;
  }

  public void setGrossPriceSingle(double grossPriceSingle) {
    this.grossPriceSingle = grossPriceSingle;
  }

  public double getNetPriceTotal() {
    return netPriceTotal;
  }

  public void setNetPriceTotal(double netPriceTotal) {
    this.netPriceTotal = netPriceTotal;
  }

  public double getGrossPriceTotal() {
    return grossPriceTotal;
  }

  public void setGrossPriceTotal(double grossPriceTotal) {
    this.grossPriceTotal = grossPriceTotal;
  }

  public double getTaxTotal() {
    return taxTotal;
  }

  public void setTaxTotal(double taxTotal) {
    this.taxTotal = taxTotal;
  }

  public double getTaxPercent() {
    return taxPercent;
  }

  public void setTaxPercent(double taxPercent) {
    this.taxPercent = taxPercent;
  }

  public List<CartItemIngredient> getIngredients() {
    return ingredients;
  }

  public void setIngredients(List<CartItemIngredient> ingredients) {
    this.ingredients = ingredients;
  }

  public List<CartItemDiscount> getDiscounts() {
    return discounts;
  }

  public void setDiscounts(List<CartItemDiscount> discounts) {
    this.discounts = discounts;
  }

  public UUID getSetGroupId() {
    return setGroupId;
  }

  public void setSetGroupId(UUID setGroupId) {
    this.setGroupId = setGroupId;
  }

  public String getImageMediumPath() {
    return imageMediumPath;
  }

  public void setImageMediumPath(String imageMediumPath) {
    this.imageMediumPath = imageMediumPath;
  }

  /**
   * A line counts as accepted as soon as it carries an order item id, and no other field is
   * consulted.
   */
  public boolean isAccepted() {
    return this.orderItemId != null;
  }

  /**
   * Java prints the double quantity in full, so quantity 2 and name "Pizza" give "2.0x Pizza", and
   * a null name gives "2.0x null".
   */
  public String getNameWithQuantity() {
    return quantity + "x " + itemName;
  }

  /**
   * Equality is by id only, so two lines with the same id match even if quantity or prices differ.
   * A line without an id equals only itself. A CartItemSet is also a CartItem, so sets compare by
   * id too. Null or any other type falls through to Object.equals and gives false.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof CartItem) {
      return this == o || this.getId() != null && this.getId().equals(((CartItem) o).getId());
    }
    if (o instanceof CartItemSet) {
      return this.getId().equals(((CartItemSet) o).getId());
    }
    return super.equals(o);
  }

  /**
   * Follows equals: the id's hash, or the object's own without an id.
   */
  @Override
  public int hashCode() {
    return getId() != null ? getId().hashCode() : super.hashCode();
  }
}
