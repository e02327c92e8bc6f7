package com.galridex.galridex.api.beans.items.item_sets;

import com.galridex.galridex.api.beans.items.AbstractMealSize;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Contains item set details: the meal size price and the groups.
 */
public class ItemSetMealSizeWithDetails extends AbstractMealSize {

    /**
     * Parent item set id.
     */
    @SerializedName("item_set_id")
    public UUID itemSetId;

    /**
     * List of groups included in item set.
     */
    @SerializedName("groups")
    public List<ItemSetGroup> groups;


    public UUID getItemSetId() {
        return itemSetId;
    }

    /**
     * Sets the item set id.
     *
     * @param itemSetId the item set id
     */
    public void setItemSetId(UUID itemSetId) {
        this.itemSetId = itemSetId;
    }

    /**
     * Sorts the stored groups in place by position on each call. A null list, as when "groups" is
     * absent, is returned as null without sorting.
     */
    public List<ItemSetGroup> getGroups() {
        if (groups != null) {
            Collections.sort(groups, new Comparator<ItemSetGroup>() {
                @Override
                public int compare(ItemSetGroup o1, ItemSetGroup o2) {
                    return (Integer.valueOf(o1.getPosition()).compareTo(Integer.valueOf(o2.getPosition())));
                }
            });
        }
        return groups;
    }

    /**
     * Sets the groups.
     *
     * @param groups the groups
     */
    @SuppressWarnings("unused")
    public void setGroups(List<ItemSetGroup> groups) {
        this.groups = groups;
    }

    /**
     * Returns parent item set id
     */
    @Override
    public UUID getParent() {
        // The parent of this meal size is the item set it belongs to.
        return itemSetId;
    }
}
