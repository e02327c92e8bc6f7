/*
 * Receives the user's loyalty cards and QR card number; both failure callbacks share one name,
 * split by argument types.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCardContainer;

public interface OnLoyaltyCardPulled extends AbstractResponseListener {
    void successLoyaltyCardPulled(LoyaltyCardContainer container);

    void failureLoyaltyCardPulled(String message, String code);

    void failureLoyaltyCardPulled(Throwable t);
}
