/*
 * Delivers the result of a cart pull that should carry online payment data to an OnCartGPayPulled
 * listener. The location, room and table given at construction are kept so each failure callback
 * hands them back unchanged, while success passes only the payment and the location.
 */
package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartGPayPulled;

public class CartGPayPulledResponseSubscriber extends AbstractSubscriber<CartOnlineResponse>{

    public final OnCartGPayPulled listener;
    public final Room room;
    public final Table table;
    public final BistroLocation location;

    public CartGPayPulledResponseSubscriber(OnCartGPayPulled listener, BistroLocation location, Room room, Table table) {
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
    public void onNext(CartOnlineResponse cartResponse) {
        super.onNext(cartResponse);
        // Success needs both a true status and payment data; a true status with null data goes to
        // the failure branch with the response's code and message.
        if (cartResponse.isStatus() && cartResponse.getOnlinePayment() != null){
            listener.successGPayCart(cartResponse.getOnlinePayment(), location);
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
