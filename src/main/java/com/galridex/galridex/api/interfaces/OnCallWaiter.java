/*
 * Told when a waiter call succeeds, fails with code and message, or errors.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCallWaiter extends AbstractResponseListener {
    void successCallWaiter();

    void failedCallWaiter(String code, String message);

    void failureCallWaiter(Throwable t);
}
