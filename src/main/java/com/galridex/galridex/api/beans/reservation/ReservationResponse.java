/*
 * Gson model of a reservation reply, with the "data" object read into a Reservation that the
 * subscriber passes to successReservation.
 */
package com.galridex.galridex.api.beans.reservation;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ReservationResponse extends AbstractResponse {

    @SerializedName("data")
    public Reservation reservation;

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }
}
