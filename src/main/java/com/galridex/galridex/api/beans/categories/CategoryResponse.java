/*
 * Holds the category list that Gson reads from the JSON "data" field, and can return it ordered by
 * each category's position.
 */
package com.galridex.galridex.api.beans.categories;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryResponse extends AbstractResponse {

    @SerializedName("data")
    public List<Category> categories;

    /**
     * Sorts the field's own list in place by ascending position and returns that same list, so
     * later getCategories calls see the sorted order too; positions 3, 1, 2 come back as 1, 2, 3.
     * Collections.sort is stable, so equal positions keep the order they were received in.
     */
    public List<Category> getSortedCategories() {
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category category, Category category2) {
                return Integer.valueOf(category.getPosition()).compareTo(Integer.valueOf(category2.getPosition()));
            }
        });
        return categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
