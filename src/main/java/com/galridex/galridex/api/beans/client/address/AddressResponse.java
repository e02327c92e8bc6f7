/*
 * Wraps one Address under the JSON key data, next to the status envelope from AbstractResponse.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class AddressResponse extends AbstractResponse {

    @SerializedName("data")
    public Address address;

    public Address getAddress() {
        return address;
    }
}
