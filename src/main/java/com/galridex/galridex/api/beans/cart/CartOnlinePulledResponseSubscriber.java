/*
 * Forwards the result of a cart pull carrying online payment data to an OnCartOnlinePulled
 * listener. Location, room and table are fixed at construction and returned on every failure path,
 * both for thrown errors and for rejected responses, while success receives only the payment and
 * the location.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartOnlinePulled;

public class CartOnlinePulledResponseSubscriber extends AbstractSubscriber<CartOnlineResponse> {

    public final OnCartOnlinePulled listener;
    public final Room room;
    public final Table table;
    public final BistroLocation location;

    public CartOnlinePulledResponseSubscriber(OnCartOnlinePulled listener, BistroLocation location, Room room, Table table) {
        super(listener);
        this.listener = listener;
        this.location = location;
        this.room = room;
        this.table = table;
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A thrown error uses the Throwable overload of failureCartPulled.
        listener.failureCartPulled(e, location, room, table);
    }

    @Override
    public void onNext(CartOnlineResponse cartResponse) {
        super.onNext(cartResponse);
        // Missing payment data counts as failure even when status is true, so successOnlineCart is
        // never handed a null payment.
        if (cartResponse.isStatus() && cartResponse.getOnlinePayment() != null){
            listener.successOnlineCart(cartResponse.getOnlinePayment(), location);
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
