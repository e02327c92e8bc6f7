/*
 * Extends the shared item data with pizza and free-ingredient flags, a price change, a nullable
 * price and the list of sizes. Both meal-size getters sort the stored mealSizes list in place and
 * return that same list, so each call reorders it for every holder of the reference. Whichever
 * getter ran last decides the order. mealSizes must be non-null before either getter is called,
 * since Collections.sort is given the field directly.
 */
package com.galridex.galridex.api.beans.items;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Item extends AbstractItem {

    @SerializedName("pizza")
    public boolean pizzas;

    @SerializedName("free_ingredients")
    public boolean freeIngredients;

    @SerializedName("sizes")
    public List<ItemMealSize> mealSizes;

    @SerializedName("price_change")
    public double priceChange;

    /**
     * Boxed so a missing price stays null; getPrice reports that as 0.
     */
    @SerializedName("price")
    public Double price;

    /**
     * Orders by position, then by price, then by name. Example: two sizes at position 1 priced 5.0
     * and 4.5 are ordered with the 4.5 size first, and equal prices fall back to name order.
     */
    public List<ItemMealSize> getMealSizes() {
        Collections.sort(mealSizes, new Comparator<ItemMealSize>() {
            @Override
            public int compare(ItemMealSize itemMealSize, ItemMealSize t1) {
                int c;
                c = Double.compare(itemMealSize.getPosition(), t1.getPosition());
                if (c == 0) {
                    c = Double.compare(itemMealSize.getPrice(), t1.getPrice());
                    if (c == 0) {
                        return itemMealSize.getName().compareTo(t1.getName());
                    } else {
                        return c;
                    }

                } else {
                    return c;
                }
            }
        });
        return mealSizes;
    }

    /**
     * Ignores position entirely, ordering by price and then name. It sorts the same list as
     * getMealSizes and so undoes that order.
     */
    public List<ItemMealSize> getMealSizesSortedByPrice() {
        Collections.sort(mealSizes, (ItemMealSize itemMealSize, ItemMealSize t1) -> {
            int c;
            c = Double.compare(itemMealSize.getPrice(), t1.getPrice());
            if (c == 0) {
                return itemMealSize.getName().compareTo(t1.getName());
            } else {
                return c;
            }
        });
        return mealSizes;
    }

    public void setMealSizes(List<ItemMealSize> mealSizes) {
        this.mealSizes = mealSizes;
    }

    public boolean isPizzas() {
        return pizzas;
    }

    public void setPizzas(boolean pizzas) {
        this.pizzas = pizzas;
    }

    public boolean isFreeIngredients() {
        return freeIngredients;
    }

    public void setFreeIngredients(boolean freeIngredients) {
        this.freeIngredients = freeIngredients;
    }

    public double getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(double priceChange) {
        this.priceChange = priceChange;
    }

    /**
     * Null maps to 0, so callers get a number even when the JSON omitted the price.
     */
    public double getPrice() {
        return price == null ? 0 : price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
