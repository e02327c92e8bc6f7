package com.galridex.galridex.cart;

import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.cart.CartAddressListFragment.CartAddressSelectType;

/**
 * Told which address the client picked in CartAddressListFragment, or that the choice was cleared.
 */
public interface OnAddressSelectedListener {

    void onAddressSelected(Address address, CartAddressSelectType type);

    void onAddressUnselect(CartAddressSelectType type);

    void onAddressWithoutNipSelected();
}
