/*
 * Routes one item-ingredient response to the listener. A true status hands over the ingredient
 * container. A false one reports the server message and code, then passes the same pair to the
 * expired-token check. A transport error goes to the base class first, and then to the listener's
 * failure callback.
 */
package com.galridex.galridex.api.beans.items.ingredients;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnItemIngredientPulled;

/**
 * Subscriber for handling item ingredients response
 */
public class ItemIngredientSubscriber extends AbstractSubscriber<ItemIngredientResponse> {

    public final OnItemIngredientPulled listener;

    public ItemIngredientSubscriber(OnItemIngredientPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureItemIngredientPulled(e);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(ItemIngredientResponse response) {
        super.onNext(response);
        if (response.isStatus()) {
            listener.successItemIngredientPulled(response.getItemIngredientContainer());
        } else {
            listener.failedItemIngredientPulled(response.getMessage(), response.getCode());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
