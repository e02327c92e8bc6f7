/*
 * Groups one WorkingTime per service kind, read by Gson from the target_working_times object of
 * the settings JSON; the class only stores and returns them through plain getters and setters.
 */
package com.galridex.galridex.api.beans.locations.direct;

import com.google.gson.annotations.SerializedName;

/**
 * A key missing from the JSON leaves its field null, so callers must check each getter's result.
 */
public class TargetWorkingTimes {
    @SerializedName("delivery")
    public WorkingTime delivery;

    @SerializedName("reservation")
    public WorkingTime reservation;

    @SerializedName("catering")
    public WorkingTime catering;

    @SerializedName("preorder")
    public WorkingTime preorder;

    @SerializedName("takeout")
    public WorkingTime takeout;

    /**
     * Maps the snake_case in_restaurant key to a camelCase field; the other five keys already
     * match their field names.
     */
    @SerializedName("in_restaurant")
    public WorkingTime inRestaurant;

    public WorkingTime getDelivery() {
        return delivery;
    }

    public void setDelivery(WorkingTime delivery) {
        this.delivery = delivery;
    }

    public WorkingTime getReservation() {
        return reservation;
    }

    public void setReservation(WorkingTime reservation) {
        this.reservation = reservation;
    }

    public WorkingTime getCatering() {
        return catering;
    }

    public void setCatering(WorkingTime catering) {
        this.catering = catering;
    }

    public WorkingTime getPreorder() {
        return preorder;
    }

    public void setPreorder(WorkingTime preorder) {
        this.preorder = preorder;
    }

    public WorkingTime getTakeout() {
        return takeout;
    }

    public void setTakeout(WorkingTime takeout) {
        this.takeout = takeout;
    }

    public WorkingTime getInRestaurant() {
        return inRestaurant;
    }

    public void setInRestaurant(WorkingTime inRestaurant) {
        this.inRestaurant = inRestaurant;
    }
}
