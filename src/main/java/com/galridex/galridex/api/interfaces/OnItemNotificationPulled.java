/*
 * Receives the items fetched for a notification together with its FirebaseContainer, or a message
 * then code on failure, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.utils.FirebaseContainer;

import java.util.List;

public interface OnItemNotificationPulled extends AbstractResponseListener {
    void successItemPulled(List<AbstractItem> items, FirebaseContainer container);

    void failedItemPulled(String message, String code);

    void failureItemPulled(Throwable t);
}
