/*
 * Routes one item-set-member response. A true status passes the container to the listener.
 * Otherwise the failure is reported, and then the expired-token check runs. Errors reach the base
 * class before the listener.
 */
package com.galridex.galridex.api.beans.items.item_sets;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnItemSetMembersPulled;

public class ItemSetMemberResponseSubscriber extends AbstractSubscriber<ItemSetMemberResponse> {

    public final OnItemSetMembersPulled listener;

    public ItemSetMemberResponseSubscriber(OnItemSetMembersPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failure(e);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(ItemSetMemberResponse response) {
        super.onNext(response);
        if (response.isStatus()) {
            listener.successItemSetMember(response.getItemAndSetContainer());
        } else {
            // This failure callback takes the code before the message, while checkExpiredToken
            // below takes the message first.
            listener.failedItemSetMembersPulled(response.getCode(), response.getMessage());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
