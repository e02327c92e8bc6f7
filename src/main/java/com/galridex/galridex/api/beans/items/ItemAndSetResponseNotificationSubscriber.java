/*
 * Routes a parsed ItemAndSetResponse to an OnItemNotificationPulled listener, carrying along the
 * FirebaseContainer given at construction. In onError and onNext the superclass handler runs
 * before the listener is called. onCompleted does nothing.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnItemNotificationPulled;
import com.galridex.galridex.utils.FirebaseContainer;

public class ItemAndSetResponseNotificationSubscriber extends AbstractSubscriber<ItemAndSetResponse> {

    public final OnItemNotificationPulled listener;
    /**
     * Not read here; it is handed unchanged to successItemPulled.
     */
    public final FirebaseContainer container;

    public ItemAndSetResponseNotificationSubscriber(OnItemNotificationPulled listener, FirebaseContainer container) {
        super(listener);
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureItemPulled(e);
    }

    @Override
    public void onNext(ItemAndSetResponse response) {
        super.onNext(response);
        // On a true status, the container's merged items go to the listener; this expects
        // getItemAndSetContainer to be non-null. Otherwise the listener first gets the failure and
        // then checkExpiredToken, both with the same message and code.
        if (response.isStatus()) {
            listener.successItemPulled(response.getItemAndSetContainer().getAbstractItems(), container);
        } else {
            listener.failedItemPulled(response.getMessage(), response.getCode());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
