/*
 * Told when canceling an online cart payment succeeds, fails with code then message, or errors.
 */
package com.galridex.galridex.api.interfaces;

public interface OnOnlineCartPaymentCanceled extends AbstractResponseListener {
    void successOnlineCartPaymentCanceled();

    void failedOnlineCartPaymentCanceled(String code, String message);

    void failureOnlineCartPaymentCanceled(Throwable t);
}
