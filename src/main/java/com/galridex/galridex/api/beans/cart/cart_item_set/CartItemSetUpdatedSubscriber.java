/*
 * Routes the reply to updating an item set to the listener. A true status signals success without
 * passing data. A false status reports message and code, then runs the expired-token check. An
 * error goes to failureCartItemSetUpdated.
 */
package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.cart.cart_item.CartItemResponse;
import com.galridex.galridex.api.interfaces.OnCartItemSetUpdated;

/**
 * The reply is read as a single CartItemResponse, though only its status, message and code are
 * used.
 */
public class CartItemSetUpdatedSubscriber extends AbstractSubscriber<CartItemResponse> {

  public final OnCartItemSetUpdated listener;

  public CartItemSetUpdatedSubscriber(OnCartItemSetUpdated listener) {
    super(listener);

    this.listener = listener;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    listener.failureCartItemSetUpdated(e);
  }

  @Override
  public void onNext(CartItemResponse response) {
    super.onNext(response);

      if (response.isStatus()) {
        listener.successCartItemSetUpdated();
      } else {
        listener.failedCartItemSetUpdated(response.getMessage(), response.getCode());
        listener.checkExpiredToken(response.getMessage(), response.getCode());
      }
  }
}
