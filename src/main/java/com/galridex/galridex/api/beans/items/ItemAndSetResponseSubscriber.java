/*
 * Routes a parsed ItemAndSetResponse to an OnItemsPulled listener, running the superclass handler
 * first in onError and onNext. onCompleted does nothing.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnItemsPulled;

public class ItemAndSetResponseSubscriber extends AbstractSubscriber<ItemAndSetResponse> {

    public final OnItemsPulled listener;

    public ItemAndSetResponseSubscriber(OnItemsPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failure(e);
    }

    @Override
    public void onNext(ItemAndSetResponse response) {
        super.onNext(response);
        // A true status passes the container's merged items on. Any other status reports failed
        // and then checkExpiredToken, both with the same message and code.
        if (response.isStatus()) {
            listener.successAbstractItem(response.getItemAndSetContainer().getAbstractItems());
        } else {
            listener.failed(response.getMessage(), response.getCode());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
