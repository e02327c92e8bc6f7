/*
 * Receives the ItemIngredientContainer holding the item, or on failure a message then code, or the
 * error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.items.ingredients.ItemIngredientContainer;

public interface OnItemIngredientPulled extends AbstractResponseListener {
    void successItemIngredientPulled(ItemIngredientContainer container);

    void failedItemIngredientPulled(String message, String code);

    void failureItemIngredientPulled(Throwable t);
}
