/*
 * Receives a fetched cart together with the location, room and table it belongs to; every outcome,
 * including an empty cart, a code and message failure or an error, carries that same context.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;

public interface OnCartPulled extends AbstractResponseListener {
    void successCart(Cart cart, BistroLocation location, Room room, Table table);

    void emptyCart(BistroLocation location, Room room, Table table);

    void failureCartPulled(String code, String message, BistroLocation location, Room room, Table table);

    void failureCartPulled(Throwable t, BistroLocation location, Room room, Table table);
}
