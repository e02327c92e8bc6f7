/*
 * Told when updating an item set in the cart succeeds, fails with message and code, or errors.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCartItemSetUpdated extends AbstractResponseListener {
    void successCartItemSetUpdated();

    void failedCartItemSetUpdated(String message, String code);

    void failureCartItemSetUpdated(Throwable t);
}
