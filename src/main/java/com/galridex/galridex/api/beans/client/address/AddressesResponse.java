/*
 * Wraps a list of addresses under the JSON key data, next to the status envelope from
 * AbstractResponse.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressesResponse extends AbstractResponse {

    @SerializedName("data")
    public List<Address> addresses;

    public List<Address> getAddresses() {
        return addresses;
    }
}
