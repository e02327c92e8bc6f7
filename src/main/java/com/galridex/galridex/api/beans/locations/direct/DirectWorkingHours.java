/*
 * Describes one opening period: a set of days as a bitmask with bit 0 for Sunday, plus open and
 * close times as seconds from midnight. Times are formatted through a UTC formatter so a raw
 * second count shows as a clock time, while isOpen compares them against seconds elapsed since
 * local midnight. A close time earlier than the open time marks a period that runs past midnight.
 */
package com.galridex.galridex.api.beans.locations.direct;

import android.content.Context;

import com.galridex.galridex.R;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DirectWorkingHours {
    /**
     * Set to UTC in the static block below so that, e.g., 32400 seconds formats as 09:00 whatever
     * the device time zone.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final int DAY = 24 * 60 * 60;

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @SerializedName("days_bitmask")
    public int daysBitmask;

    @SerializedName("time_open")
    public int timeOpen;

    @SerializedName("time_close")
    public int timeClose;

    public int getDaysBitmask() {
        return daysBitmask;
    }

    public void setDaysBitmask(int daysBitmask) {
        this.daysBitmask = daysBitmask;
    }

    public int getTimeOpen() {
        return timeOpen;
    }

    public void setTimeOpen(int timeOpen) {
        this.timeOpen = timeOpen;
    }

    public int getTimeClose() {
        return timeClose;
    }

    public void setTimeClose(int timeClose) {
        this.timeClose = timeClose;
    }

    /**
     * A span of exactly 24 hours, both times 0, or both times equal to 22*60*60 all count as open
     * all day.
     */
    public String getOpenHours(Context context) {
        if ((timeClose - timeOpen == DAY) || (timeClose == 0 && timeOpen == 0) ||
                (timeOpen == 22 * 60 * 60 && timeClose == 22 * 60 * 60)) {
            return context.getString(R.string.always_opened);
        }

        Calendar open = Calendar.getInstance();
        open.setTimeInMillis(this.timeOpen * 1000);
        Calendar close = Calendar.getInstance();
        close.setTimeInMillis(this.timeClose * 1000);

        return DATE_FORMAT.format(open.getTime()) + " - " + DATE_FORMAT.format(close.getTime());
    }

    /**
     * Boundaries are exclusive, so the exact open or close second counts as closed. For a night
     * span such as 79200 to 7200 (22:00 to 02:00), a current time of 3600 passes the first test
     * because it lies between -7200 and 7200.
     */
    public boolean isOpen() {
        if ((timeClose - timeOpen == DAY) || (timeClose == 0 && timeOpen == 0) ||
                (timeOpen == 22 * 60 * 60 && timeClose == 22 * 60 * 60)) {
            return true;
        }
        int currentTime = getCurrentSeconds();
        if (timeClose > timeOpen) {
            return (currentTime > timeOpen && currentTime < timeClose);
        } else {
            // Opening hours span midnight
            if ((currentTime > (timeOpen - DAY) && currentTime < timeClose) ||
                    (currentTime > timeOpen && currentTime < (timeClose + DAY)))
                return true;
            else
                return false;
        }
    }

    /**
     * Seconds elapsed since today's local midnight, from 0 up to 86399 on a normal day.
     */
    public static int getCurrentSeconds() {
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnightMillis = calendar.getTimeInMillis();
        return (int)((millis - midnightMillis) / 1000);
    }

    /**
     * day is a Calendar DAY_OF_WEEK value, e.g. 7 (Saturday) tests bit 6.
     */
    public boolean isDay(int day) {
        int index = day - 1;
        return ((daysBitmask >> index) & 1) == 1;
    }

    /**
     * Compares only the open and close times and ignores the day bitmask, so entries for different
     * days can match.
     */
    public boolean isTheSame(DirectWorkingHours workingHours) {
        return workingHours != null &&
                getTimeOpen() == workingHours.getTimeOpen() &&
                getTimeClose() == workingHours.getTimeClose();
    }
}
