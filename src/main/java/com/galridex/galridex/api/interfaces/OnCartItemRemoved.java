/*
 * Told when removing a cart item succeeds, fails with message and code, or errors.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCartItemRemoved extends AbstractResponseListener {
    void successItemRemoved();

    void failedItemRemoved(String message, String code);

    void failureItemRemoved(Throwable t);
}
