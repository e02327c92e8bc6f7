/*
 * Receives the menu categories, or a message then code on failure, or the error raised while
 * fetching.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.categories.Category;

import java.util.List;

public interface OnCategoriesPulled extends AbstractResponseListener {
    void successCategories(List<Category> categories);

    void failed(String message, String code);

    void failure(Throwable t);
}
