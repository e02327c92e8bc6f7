/*
 * Adds to the OnCartPulled callbacks one receiving the OnlinePayment and BistroLocation for GPay.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.cart.OnlinePayment;
import com.galridex.galridex.api.beans.locations.BistroLocation;

public interface OnCartGPayPulled extends OnCartPulled {
    void successGPayCart(OnlinePayment onlinePayment, BistroLocation location);
}
