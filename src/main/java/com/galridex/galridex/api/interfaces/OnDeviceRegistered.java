/*
 * Receives the token after device registration, or message and code, or an error.
 */
package com.galridex.galridex.api.interfaces;

public interface OnDeviceRegistered extends AbstractResponseListener {
    void successRegistered(String token);

    void failed(String message, String code);

    void failure(Throwable t);
}
