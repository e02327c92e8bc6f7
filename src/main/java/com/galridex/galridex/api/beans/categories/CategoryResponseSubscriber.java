/*
 * Feeds a category response into an OnCategoriesPulled listener, after AbstractSubscriber has
 * handled each event. Errors reach failure, and a true status delivers the categories sorted by
 * position. A false status reports the message and code, then calls checkExpiredToken.
 */
package com.galridex.galridex.api.beans.categories;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCategoriesPulled;

public class CategoryResponseSubscriber extends AbstractSubscriber<CategoryResponse> {
    public final OnCategoriesPulled listener;

    public CategoryResponseSubscriber(OnCategoriesPulled listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failure(e);
    }

    @Override
    public void onNext(CategoryResponse response) {
        super.onNext(response);
        if (response.isStatus()) {
            // getSortedCategories sorts the response's list in place before it is handed over.
            listener.successCategories(response.getSortedCategories());
        } else {
            listener.failed(response.getMessage(), response.getCode());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
