/*
 * Callback for fetching a user: the Client, a message and code, or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.Client;

public interface OnUserFetched extends AbstractResponseListener {
    void userFetched(Client client);

    void failed(String message, String code);

    void failure(Throwable t);
}
