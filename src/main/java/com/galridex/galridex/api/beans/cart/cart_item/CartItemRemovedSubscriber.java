/*
 * Maps the reply to removing a cart line onto the listener. A true status calls successItemRemoved
 * with no payload. A false status reports message and code, then runs the expired-token check. A
 * thrown error goes to failureItemRemoved.
 */
package com.galridex.galridex.api.beans.cart.cart_item;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.cart.CartValidateResponse;
import com.galridex.galridex.api.interfaces.OnCartItemRemoved;

public class CartItemRemovedSubscriber extends AbstractSubscriber<CartValidateResponse> {

  public final OnCartItemRemoved listener;

  public CartItemRemovedSubscriber(OnCartItemRemoved listener) {
    super(listener);

    this.listener = listener;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    listener.failureItemRemoved(e);
    e.toString();
  }

  /**
   * The reply is parsed as a cart validation response, but only its status, message and code are
   * read.
   */
  @Override
  public void onNext(CartValidateResponse response) {
    super.onNext(response);

      if (response.isStatus()) {
        listener.successItemRemoved();
      } else {
        listener.failedItemRemoved(response.getMessage(), response.getCode());
        listener.checkExpiredToken(response.getMessage(), response.getCode());
      }
  }
}
