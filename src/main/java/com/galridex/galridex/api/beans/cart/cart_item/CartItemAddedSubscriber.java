/*
 * Turns the server's reply to adding one item into listener calls, handing back the item and
 * location supplied at construction so the listener can tell which request finished. A true status
 * delivers the new cart line with that location. A false status reports message, item and code,
 * then asks the listener to check for an expired token. A transport error goes to
 * failureItemAdded.
 */
package com.galridex.galridex.api.beans.cart.cart_item;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;

public class CartItemAddedSubscriber extends AbstractSubscriber<CartItemResponse> {

  public final OnCartItemAdded listener;
  public BistroLocation location;
  public AbstractItem abstractItem;

  public CartItemAddedSubscriber(OnCartItemAdded listener, AbstractItem abstractItem, BistroLocation location) {
    super(listener);
    this.listener = listener;
    this.location = location;
    this.abstractItem = abstractItem;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    listener.failureItemAdded(e);
    e.toString();
  }

  @Override
  public void onNext(CartItemResponse response) {
    super.onNext(response);

    if (response.isStatus()) {
      listener.successItemAdded(response.getCartItem(), location);
    } else {
      listener.failedItemAdded(response.getMessage(), abstractItem, response.getCode());
      listener.checkExpiredToken(response.getMessage(), response.getCode());
    }
  }
}
