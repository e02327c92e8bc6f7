/*
 * Callback for registration: the new Client, a message and code, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.Client;

public interface OnUserRegistered extends AbstractResponseListener {
    void successRegistered(Client client);

    void failed(String message, String code);

    void failure(Throwable t);
}
