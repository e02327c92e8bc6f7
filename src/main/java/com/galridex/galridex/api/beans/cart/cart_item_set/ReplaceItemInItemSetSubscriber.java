/*
 * Routes the reply to replacing an item in an item set. After checkResponse runs, a true status
 * hands the replacement line to successItemReplace. A false status reports message and code, then
 * runs the expired-token check. An error goes to failureItemReplace.
 */
package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCartItemReplaceInItemSet;

public class ReplaceItemInItemSetSubscriber extends AbstractSubscriber<ReplaceItemInItemSetResponse> {

  public final OnCartItemReplaceInItemSet listener;

  public ReplaceItemInItemSetSubscriber(OnCartItemReplaceInItemSet listener) {
    super(listener);

    this.listener = listener;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);

    listener.failureItemReplace(e);
  }

  @Override
  public void onNext(ReplaceItemInItemSetResponse response) {
    super.onNext(response);

    response.checkResponse();
    if (response.isStatus()) {
      // The replacement line sits one level down, inside a nested CartItemResponse.
      listener.successItemReplace(response.getCartItemResponse().getCartItem());
    } else {
      listener.failedItemReplace(response.getMessage(), response.getCode());
      listener.checkExpiredToken(response.getMessage(), response.getCode());
    }

  }
}
