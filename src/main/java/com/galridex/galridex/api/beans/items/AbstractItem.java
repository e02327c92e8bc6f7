/*
 * Holds one menu entry as Gson fills it from JSON through the SerializedName keys, with plain
 * accessors, and turns the entry's discounts into a display label. getDiscountString walks the
 * discounts in list order and hands the first one that fits the requested size to
 * ItemDiscount.getDiscountValue. Because of this, the order of the discounts list decides which
 * discount is shown when several could apply.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.DirectActivity;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class AbstractItem {

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    public int position;

    @SerializedName("id")
    public UUID id;

    @SerializedName("image_path")
    public String imagePath;

    @SerializedName("quantity_type")
    public String quantityType;

    @SerializedName("image_big_path")
    public String imageBigPath;

    @SerializedName("image_medium_path")
    public String imageMediumPath;

    @SerializedName("description")
    public String description;

    /**
     * Boxed, so it stays null when the JSON has no color key instead of becoming 0.
     */
    @SerializedName("color")
    public Integer color;

    /**
     * Null when the key is absent; getDiscountString checks for that before iterating.
     */
    @SerializedName("discounts")
    public List<ItemDiscount> discounts;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageBigPath() {
        return imageBigPath;
    }

    public void setImageBigPath(String imageBigPath) {
        this.imageBigPath = imageBigPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageMediumPath() {
        return imageMediumPath;
    }

    public void setImageMediumPath(String imageMediumPath) {
        this.imageMediumPath = imageMediumPath;
    }

    public String getQuantityType() {
        return quantityType;
    }

    public void setQuantityType(String quantityType) {
        this.quantityType = quantityType;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<ItemDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<ItemDiscount> discounts) {
        this.discounts = discounts;
    }

    /**
     * A discount fits if no size is requested, if its size id equals mealSizeId, or if its size id
     * is null, meaning it is not tied to a size. The first fitting discount wins. Its result is
     * returned as is, even when null, and later discounts are not tried. Example: the list holds
     * [A for size S1, B with no size] and mealSizeId is S2. A is skipped and B's label is
     * returned. The quantity is passed on to scale amount-based discounts.
     */
    public String getDiscountString(DirectActivity directActivity, UUID mealSizeId, int quantity) {
        if (discounts != null) {
            for (ItemDiscount discount : discounts) {
                if (mealSizeId == null) {
                    return discount.getDiscountValue(directActivity, quantity);
                } else {
                    if (mealSizeId.equals(discount.getSizeId())) {
                        return discount.getDiscountValue(directActivity, quantity);
                    } else {
                        if (discount.getSizeId() == null) {
                            return discount.getDiscountValue(directActivity, quantity);
                        }
                    }
                }
            }
        }
        // Reached when discounts is null, empty, or no entry fits the size.
        return null;
    }

    /**
     * With no size filter and a quantity of 1, this always formats the first discount in the list.
     */
    public String getDiscountString(DirectActivity directActivity) {
        return getDiscountString(directActivity, null, 1);
    }
}
