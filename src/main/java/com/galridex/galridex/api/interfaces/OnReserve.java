/*
 * Callback for a reservation: the Reservation, a code and message (code first), or a Throwable.
 */
package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.api.beans.reservation.Reservation;

public interface OnReserve extends AbstractResponseListener {
    void successReservation(Reservation reservation);

    void failureReservation(String code, String message);

    void failureReservation(Throwable t);
}
