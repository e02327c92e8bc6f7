/*
 * Told when clearing the cart succeeds, fails with message and code, or errors.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCartCleared extends AbstractResponseListener {
    void successCartCleared();

    void failedCartCleared(String message, String code);

    void failureCartCleared(Throwable t);
}
