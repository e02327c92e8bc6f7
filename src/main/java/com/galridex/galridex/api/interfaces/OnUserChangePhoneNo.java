/*
 * Callback for a phone change: a number to confirm, success, or failure.
 */
package com.galridex.galridex.api.interfaces;

public interface OnUserChangePhoneNo extends AbstractResponseListener {
    void confirmPhoneNo(String phoneNo);

    void successPhoneNo();

    void failed(String message, String code);

    void failure(Throwable t);
}
