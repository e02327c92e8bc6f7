/*
 * Told whether cart validation succeeded, failed with message and code, or errored.
 */
package com.galridex.galridex.api.interfaces;

public interface OnCartValidated extends AbstractResponseListener {
    void successValidate();

    void failedValidate(String message, String code);

    void failureValidate(Throwable t);
}
