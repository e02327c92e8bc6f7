/*
 * Gson model for the "points" value of a points reply. It stays 0.0 when the JSON omits it.
 */
package com.galridex.galridex.api.beans.loyaltycards;

import com.google.gson.annotations.SerializedName;

public class LoyaltyPointsContainer {

    @SerializedName("points")
    public double points;

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }
}
