/*
 * setListener must be called before the dialog is shown, because onCreateDialog opens the picker
 * on the calendar's day and onDateSet writes back into that same calendar; the optional min and
 * max limit which days can be picked.
 */
package com.galridex.galridex.cart;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that writes the picked day into the calendar it is given, then tells the listener.
 */
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public OnDateSetListener listener;
    public Calendar calendar;
    /**
     * Boxed so that null means no bound; a set value is a time in milliseconds, which is what
     * DatePicker.setMinDate and setMaxDate take.
     */
    public Long minDate;
    public Long maxDate;

    public void setListener(OnDateSetListener listener, Calendar calendar) {
        this.listener = listener;
        this.calendar = calendar;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month is zero-based in both DatePicker and Calendar, so it passes through unchanged: 5
        // March arrives as 2. The calendar's hour and minute stay as they were.
        calendar.set(year, month, dayOfMonth);
        listener.onDateSet();
    }
}
