/*
 * Forwards a reservation reply to OnReserve. A true status delivers the Reservation to
 * successReservation. A false status calls the code-and-message overload of failureReservation and
 * then checkExpiredToken, and a transport error passes e to the Throwable overload of
 * failureReservation.
 */
package com.galridex.galridex.api.beans.reservation;

import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnReserve;

public class ReservationResponseSubscriber extends AbstractSubscriber<ReservationResponse> {

    public final OnReserve listener;

    public ReservationResponseSubscriber(OnReserve listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureReservation(e);
    }

    @Override
    public void onNext(ReservationResponse reservationResponse) {
        super.onNext(reservationResponse);
        if (reservationResponse.isStatus()) {
            listener.successReservation(reservationResponse.getReservation());
        } else {
            // failureReservation takes code first, while checkExpiredToken takes message first.
            listener.failureReservation(reservationResponse.getCode(), reservationResponse.getMessage());
            listener.checkExpiredToken(reservationResponse.getMessage(), reservationResponse.getCode());
        }
    }
}
