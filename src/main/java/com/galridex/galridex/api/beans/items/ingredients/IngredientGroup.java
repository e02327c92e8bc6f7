/*
 * Holds one ingredient group as Gson maps it, with its selection limits and ingredients, plus a
 * transient expanded flag for display. Every field has a setter, so a group can also be assembled
 * on the device, as the id-less ungrouped group is.
 */
package com.galridex.galridex.api.beans.items.ingredients;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

/**
 * A group of ingredients with the least and most that may be chosen from it (null for no limit).
 * Groups start expanded.
 */
public class IngredientGroup {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    public int position;

    /**
     * Boxed Integer so a missing min_size or max_size stays null rather than 0; unboxing a null
     * limit throws.
     */
    @SerializedName("min_size")
    public Integer minSize;

    @SerializedName("max_size")
    public Integer maxSize;

    @SerializedName("ingredients")
    public List<Ingredient> ingredients;

    /**
     * Gson skips this transient field, and because it builds the object through the implicit
     * no-arg constructor, the true default still holds after parsing.
     */
    public transient boolean expanded = true;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Integer getMinSize() {
        return minSize;
    }

    public void setMinSize(Integer minSize) {
        this.minSize = minSize;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public boolean hasIngredients() {
        // A null list and an empty list both give false.
        return ingredients != null && !ingredients.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Only the group built on the device for the ungrouped ingredients has no id.
     */
    public boolean isUngroupedUnpushableGroup() {
        return id == null;
    }
}
