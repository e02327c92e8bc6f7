/*
 * Callback for signing in or resetting: the Client, a bare reset success, or failure.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.client.Client;

public interface OnUserLogged extends AbstractResponseListener {
    void successLogin(Client client);

    void successReset();

    void failed(String message, String code);

    void failure(Throwable t);
}
