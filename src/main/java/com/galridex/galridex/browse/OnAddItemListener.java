package com.galridex.galridex.browse;

import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.locations.BistroLocation;

/**
 * Told when the user adds an item from a list: of the current location, or of the given one.
 */
public interface OnAddItemListener {
    void addItem(AbstractItem item);

    void addPromotedItem(AbstractItem item, BistroLocation bistroLocation);
}
