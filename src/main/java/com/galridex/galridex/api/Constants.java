package com.galridex.galridex.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats for dates shown to the user: the time alone for today, else date and time.
 */
public class Constants {

    public static final DateFormat USER_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    public static final DateFormat USER_DATE_FORMAT_TODAY = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
