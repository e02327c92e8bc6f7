/*
 * Receives the members container of an item set, or a code then message on failure, or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.items.item_sets.ItemSetMemberContainer;

public interface OnItemSetMembersPulled extends AbstractResponseListener {
    void successItemSetMember(ItemSetMemberContainer container);

    void failedItemSetMembersPulled(String code, String message);

    void failure(Throwable t);
}
