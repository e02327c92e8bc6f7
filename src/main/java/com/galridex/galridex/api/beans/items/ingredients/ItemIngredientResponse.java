package com.galridex.galridex.api.beans.items.ingredients;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Response from server and used data from server response.
 */
public class ItemIngredientResponse extends AbstractResponse {

    /**
     * container with item ingredients.
     * {@link ItemIngredientContainer}
     */
    @SerializedName("data")
    public ItemIngredientContainer itemIngredientContainer;

    /**
     * Null when the "data" field is absent from the response, since Gson leaves the field unset;
     * check the status before reading it.
     */
    public ItemIngredientContainer getItemIngredientContainer() {
        return itemIngredientContainer;
    }

    @SuppressWarnings("unused")
    public void setItemIngredientContainer(ItemIngredientContainer itemIngredientContainer) {
        this.itemIngredientContainer = itemIngredientContainer;
    }
}
