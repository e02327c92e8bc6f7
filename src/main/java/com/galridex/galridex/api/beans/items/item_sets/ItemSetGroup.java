package com.galridex.galridex.api.beans.items.item_sets;

import com.galridex.galridex.api.beans.items.Item;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Represents item set group.
 */
public class ItemSetGroup {

    /**
     * group id
     */
    @SerializedName("id")
    public UUID id;

    /**
     * group price, this price is taken into account if valueByItem is false.
     */
    @SerializedName("price")
    public double price;

    /**
     * group index, used to determine the position of a group in a group list.
     */
    @SerializedName("position")
    public int position;

    /**
     * name of group.
     */
    @SerializedName("name")
    public String name;

    /**
     * group price from items, group can contains items, group price can be
     * determined by group items.
     */
    @SerializedName("valued_by_item")
    public Boolean valueByItem;

    /**
     * List of items included in group.
     */
    @SerializedName("items")
    public List<Item> items;

    public UUID getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the id
     */
    @SuppressWarnings("unused")
    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Lowest price shown for the group: the cheapest item when valued by item, otherwise the
     * group's own price. Example: items priced 3.5 and 2.0 give 2.0.
     */
    public double getMinPrice() {
        if (getValueByItem()) {
            return getMinPriceFromItems();
        }
        return price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Sets the price.
     *
     * @param price the price
     */
    @SuppressWarnings("unused")
    public void setPrice(double price) {
        this.price = price;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param position the position
     */
    @SuppressWarnings("unused")
    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    @SuppressWarnings("unused")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing "valued_by_item" field counts as false, so the group price applies.
     */
    public boolean getValueByItem() {
        if (valueByItem == null) {
            return false;
        }
        return valueByItem;
    }

    /**
     * Sets the value by item.
     *
     * @param valueByItem the value by item
     */
    @SuppressWarnings("unused")
    public void setValueByItem(Boolean valueByItem) {
        this.valueByItem = valueByItem;
    }

    /**
     * Sorts the backing list in place by item position on every call, so the stored list itself
     * stays reordered afterwards.
     */
    public List<Item> getItems() {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });
        return items;
    }

    /**
     * Sets the items.
     *
     * @param items the items
     */
    @SuppressWarnings("unused")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Returns min price from items.
     */
    public final double getMinPriceFromItems() {
        // An empty list gives 0.0 rather than the Double.MAX_VALUE start value.
        if (items.isEmpty()) {
            return 0.0d;
        }
        // Start value that any lower item price replaces.
        double minPrice = Double.MAX_VALUE;
        for (Item item : items) {
            if (item.getPrice() < minPrice) {
                minPrice = item.getPrice();
            }
        }
        return minPrice;
    }

}
