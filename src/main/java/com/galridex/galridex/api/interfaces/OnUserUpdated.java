/*
 * Callback for a user update: the updated Client, a message and code, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.Client;

public interface OnUserUpdated extends AbstractResponseListener {
    void userUpdated(Client client);

    void failed(String message, String code);

    void failure(Throwable t);
}
