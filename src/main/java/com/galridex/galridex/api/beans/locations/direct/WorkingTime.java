package com.galridex.galridex.api.beans.locations.direct;

import com.google.gson.annotations.SerializedName;

/**
 * Time limits of one mode, in seconds; null when not set. A negative max time counts back from
 * closing.
 */
public class WorkingTime {

    @SerializedName("min_time")
    public Integer minTime;

    @SerializedName("max_time")
    public Integer maxTime;

    @SerializedName("min_offset")
    public Integer minOffset;

    public Integer getMinTime() {
        return minTime;
    }

    public Integer getMaxTime() {
        return maxTime;
    }

    public Integer getMinOffset() {
        return minOffset;
    }
}
