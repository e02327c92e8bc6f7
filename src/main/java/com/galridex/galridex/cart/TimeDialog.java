/*
 * As with DateDialog, setListener must come before the dialog is built, because onCreateDialog
 * starts the picker at the calendar's hour and minute and onTimeSet writes into it.
 * setInterval(false) builds a plain TimePickerDialog and ignores min and max; otherwise
 * RangeIntervalTimePickerDialog receives whichever bounds were set.
 */
package com.galridex.galridex.cart;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galridex.galridex.utils.RangeIntervalTimePickerDialog;

import java.util.Calendar;

/**
 * Time picker that writes the picked time into the calendar it is given, then tells the listener.
 * With the interval on (the default) it offers 15-minute steps between the min and max time; a
 * null hour means no limit.
 */
public class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public OnDateSetListener listener;
    public Calendar calendar;
    /**
     * Boxed so that a null hour means that side has no bound; the minute is passed along with its
     * hour.
     */
    public Integer minHour;
    public Integer minMinute;
    public Integer maxHour;
    public Integer maxMinute;
    public boolean interval = true;

    public void setListener(OnDateSetListener listener, Calendar calendar) {
        this.listener = listener;
        this.calendar = calendar;
    }

    public void setMinTime(Integer hour, Integer minute) {
        this.minHour = hour;
        this.minMinute = minute;
    }

    public void setMaxTime(Integer hour, Integer minute) {
        this.maxHour = hour;
        this.maxMinute = minute;
    }

    public void setInterval(boolean interval) {
        this.interval = interval;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (!interval) {
            // The last argument selects the 24-hour view, in both branches.
            return new TimePickerDialog(requireContext(), this, hour, minute, true);
        }
        RangeIntervalTimePickerDialog dialog = new RangeIntervalTimePickerDialog(requireContext(), this, hour, minute, true);
        if (minHour != null) {
            dialog.setMin(minHour, minMinute);
        }
        if (maxHour != null) {
            dialog.setMax(maxHour, maxMinute);
        }
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the calendar's date and seconds are kept, so a day picked
        // with DateDialog on the same calendar survives.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        listener.onTimeSet();
    }
}
