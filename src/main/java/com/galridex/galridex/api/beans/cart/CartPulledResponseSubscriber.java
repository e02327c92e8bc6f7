/*
 * Hands the outcome of a cart pull to an OnCartPulled listener, keeping the location, room and
 * table it was built with. Unlike the online payment variants, success passes the Cart together
 * with all three, and every failure path also returns them.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartPulled;

public class CartPulledResponseSubscriber extends AbstractSubscriber<CartResponse> {

    public final OnCartPulled listener;
    public final Room room;
    public final Table table;
    public final BistroLocation location;

    public CartPulledResponseSubscriber(OnCartPulled listener, BistroLocation location, Room room, Table table) {
        super(listener);
        this.listener = listener;
        this.location = location;
        this.room = room;
        this.table = table;
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureCartPulled(e, location, room, table);
    }

    @Override
    public void onNext(CartResponse cartResponse) {
        super.onNext(cartResponse);
        // A true status alone is not enough: a null cart routes to failureCartPulled with the
        // response's code and message, followed by the expired token check.
        if (cartResponse.isStatus() && cartResponse.getCart() != null){
            listener.successCart(cartResponse.getCart(), location, room, table);
        }else {
            listener.failureCartPulled(cartResponse.getCode(), cartResponse.getMessage(), location, room, table);
            // Check expired token.
            listener.checkExpiredToken(cartResponse.getMessage(), cartResponse.getCode());

        }
    }

    @Override
    public void onCompleted() {

    }
}
