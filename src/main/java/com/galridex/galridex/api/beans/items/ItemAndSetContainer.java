package com.galridex.galridex.api.beans.items;

/**
 * The items and item sets of a category, under the same keys as the promoted items.
 */
public class ItemAndSetContainer extends PromotedItemsContainer {
}
