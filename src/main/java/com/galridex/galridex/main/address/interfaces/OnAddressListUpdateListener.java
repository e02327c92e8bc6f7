package com.galridex.galridex.main.address.interfaces;

import com.galridex.galridex.api.beans.client.address.Address;

/**
 * Told by EditAddressFragment which address it created, updated or removed.
 */
public interface OnAddressListUpdateListener {

    void onAddressAddToList(Address address);

    void onAddressRemoveFromList(Address address);

    void onAddressUpdateInList(Address address);
}
