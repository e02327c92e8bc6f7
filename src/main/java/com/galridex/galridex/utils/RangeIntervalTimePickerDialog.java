/*
 * Time picker dialog whose minute spinner offers only quarter hours and which snaps back when the
 * user picks a time outside an optional inclusive range. The picker holds a minute index 0–3;
 * onTimeChanged multiplies it by 15 to test the range, keeps the last valid hour and index in
 * currentHour and currentMinute, and writes them back. The positive button reports real minutes to
 * the caller's listener. The picker and its minute spinner are reached by reflection.
 */
package com.galridex.galridex.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RangeIntervalTimePickerDialog extends TimePickerDialog {

    public final OnTimeSetListener callback;

    public DateFormat dateFormat;
    public Calendar calendar;

    public TimePicker timePicker;

    /**
     * Defaults lie outside every real time, so no bound applies until setMin or setMax is called.
     */
    public int minHour = -1;
    public int minMinute = -1;

    public int maxHour = 25;
    public int maxMinute = 60;

    /**
     * currentMinute is the spinner index, not minutes: 2 means 30.
     */
    public int currentHour = 0;
    public int currentMinute = 0;

    public RangeIntervalTimePickerDialog(Context context, OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourView) {
        // The superclass gets the index; minute 47 becomes 3, shown as 45.
        super(context, THEME_HOLO_LIGHT, callback, hourOfDay, minute / 15 , is24HourView);

        calendar = Calendar.getInstance();

        currentHour = hourOfDay;
        currentMinute = minute / 15;

        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, currentHour);

        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        this.callback = callback;

        // Reflection reaches the superclass's private picker so that this dialog's onTimeChanged
        // replaces its listener; if the field is missing, timePicker stays null until
        // onAttachedToWindow.
        try {
            Class<?> superclass = getClass().getSuperclass();
            Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
            mTimePickerField.setAccessible(true);
            timePicker = (TimePicker) mTimePickerField.get(this);
            timePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

        }

    }

    /**
     * Inclusive lower bound in real minutes: setMin(9, 30) rejects 9:15 and accepts 9:30.
     */
    public void setMin(int minHour, int minMinute) {
        this.minHour = minHour;
        this.minMinute = minMinute;
    }

    /**
     * Inclusive upper bound: setMax(17, 0) accepts 17:00 and rejects 17:15.
     */
    public void setMax(int maxHour, int maxMinute){
        this.maxHour = maxHour;
        this.maxMinute = maxMinute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        // the picker reports the index of the 15-minute step
        minute *= 15;

        boolean valid = true;

        if ( hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            valid = false;
        }

        if ( hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
            valid = false;
        }

        // An invalid time keeps the previous values, and the write-back below moves the picker
        // back; with min 9:30, scrolling from 9:30 to 9:15 returns to 9:30.
        if ( valid ){
            this.currentHour = hourOfDay;
            this.currentMinute = minute / 15 ;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setMinute( currentMinute );
            view.setHour( currentHour );
        }else{
            updateTime( currentHour, currentMinute );
        }

        updateDialogTitle(view, currentHour, currentMinute * 15);
    }

    public final void updateDialogTitle(TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        String title = dateFormat.format(calendar.getTime());
        setTitle(title);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button calls back, converting the index to minutes: index 3 reports
        // 45.
        if(timePicker != null && which == BUTTON_POSITIVE) {
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * 15);
        }

    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        try {
            // The internal ids locate the picker and its minute NumberPicker; on any failure the
            // stack trace is printed and the spinner keeps its normal range.
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field timePickerField = idClass.getField("timePicker");
            timePicker = findViewById(timePickerField.getInt(null));
            Field field = idClass.getField("minute");

            NumberPicker minuteSpinner = timePicker.findViewById(field.getInt(null));
            minuteSpinner.setMinValue(0);
            // Range 0–3 with four labels 00, 15, 30, 45; the label count must equal max − min + 1.
            minuteSpinner.setMaxValue((60/15) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i=0; i<60; i+=15) {
                displayedValues.add(String.format("%02d", i));
            }
            minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));

            // set dialog title
            updateDialogTitle(timePicker,calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
