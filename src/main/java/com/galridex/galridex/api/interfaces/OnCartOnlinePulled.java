/*
 * Adds to the OnCartPulled callbacks one receiving the OnlinePayment and BistroLocation for online
 * payment.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.OnlinePayment;
import com.galridex.galridex.api.beans.locations.BistroLocation;

public interface OnCartOnlinePulled extends OnCartPulled {
    void successOnlineCart(OnlinePayment onlinePayment, BistroLocation location);
}
