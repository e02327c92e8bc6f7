/*
 * Receives the fetched AbstractItem list, or a message then code on failure, or the error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.items.AbstractItem;

import java.util.List;

public interface OnItemsPulled extends AbstractResponseListener {
    void successAbstractItem(List<AbstractItem> items);

    void failed(String message, String code);

    void failure(Throwable t);
}
