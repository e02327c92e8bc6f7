/*
 * Callback for recommended items: a list of items on success, a message and code when refused, or
 * a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.items.AbstractItem;

import java.util.List;

public interface OnRecommendedItemsPulled extends AbstractResponseListener {
    void successRecommendedItemsPulled(List<AbstractItem> items);

    void failedRecommendedItemsPulled(String message, String code);

    void failureRecommendedItemsPulled(Throwable t);
}
