/*
 * Wraps the signed-in user's Client under the JSON key data, alongside the inherited response
 * envelope.
 */
package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ClientResponse extends AbstractResponse {

    @SerializedName("data")
    public Client client;

    public Client getClient() {
        return client;
    }
}
