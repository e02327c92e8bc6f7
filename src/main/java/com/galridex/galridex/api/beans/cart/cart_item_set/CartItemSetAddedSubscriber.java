/*
 * Routes the reply to adding an item set. A true status passes the parsed set to successItemAdded.
 * A false status reports message and code, followed by the expired-token check. An error goes to
 * failureItemAdded.
 */
package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCartItemSetAdded;

public class CartItemSetAddedSubscriber extends AbstractSubscriber<CartItemSetResponse> {

  public final OnCartItemSetAdded listener;

  public CartItemSetAddedSubscriber(OnCartItemSetAdded listener) {
    super(listener);

    this.listener = listener;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    listener.failureItemAdded(e);
  }

  @Override
  public void onNext(CartItemSetResponse response) {
    super.onNext(response);

    if (response.isStatus()) {
      listener.successItemAdded(response.getCartItemSet());
    } else {
      // No requested item is held here, so null is passed where the single-item subscriber passes
      // its item.
      listener.failedItemAdded(response.getMessage(), null, response.getCode());
      listener.checkExpiredToken(response.getMessage(), response.getCode());
    }

  }
}
