/*
 * Receives the outcome of adding loyalty points: the points container, a server message and code,
 * or an error.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.loyaltycards.LoyaltyPointsContainer;

public interface OnAddLoyaltyCardPoints extends AbstractResponseListener {
    void successPointsAdded(LoyaltyPointsContainer container);

    void failedPointsAdded(String message, String code);

    void failurePointsAdded(Throwable t);
}
