/*
 * Holds a venue's ordering and opening settings as Gson parses them from JSON, and turns them into
 * display text for the UI. The list builders (services, extra services, payment forms,
 * specializations) join localized resource strings with ", " and fall back to the "none" string
 * when nothing was added. Opening hours are kept in workingHours as DirectWorkingHours entries
 * whose day bitmasks are read with Calendar day numbers, where Sunday is 1. getWorkingHoursByDay
 * and buildWorkingHours iterate that list without checks, so it must be present. Most getters
 * return the parsed fields as they are.
 */
package com.galridex.galridex.api.beans.locations.direct;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.galridex.galridex.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectSetting {
    /**
     * getDeliveryString shows only the value of whichever entry this map iterates first; a null
     * value there means delivery is unavailable.
     */
    @SerializedName("deliveries")
    public Map<Double, Double> deliveries;

    @SerializedName("parking_street")
    public boolean parkingStreet;

    @SerializedName("parking_lot")
    public boolean parkingLot;

    /**
     * Parsed by getMinSpecialOrderTime, which reads the first run of digits followed by "d" as a
     * number of days.
     */
    @SerializedName("min_special_order_realization_time")
    public String minSpecialOrderRealizationTime;

    @SerializedName("free_wifi")
    public boolean freeWifi;

    /**
     * Boxed so it can be absent; getMinDeliveryTime treats null, or a value of 0 or less, as no
     * delivery time.
     */
    @SerializedName("average_delivery_time")
    public Double averageDeliveryTime;

    /**
     * getServices, getMinSpecialOrderTime and getMinDeliveryTime call contains on this list
     * without a null check, while hasServices returns false when it is null.
     */
    @SerializedName("services")
    public List<DirectMode> modes;

    @SerializedName("specializations")
    public List<Specialization> specializations;

    @SerializedName("min_order_price")
    public double minOrderPrice;

    @SerializedName("min_delivery_order_price")
    public double minDeliveryOrderPrice;

    @SerializedName("payment_types")
    public List<PaymentType> paymentTypes;

    /**
     * always_open and no_hours make both current-day lookups return nothing without reading
     * workingHours.
     */
    @SerializedName("working_type")
    public WorkingType workingType;

    /**
     * Boxed; getFreeDeliveryEnabled reads null as false.
     */
    @SerializedName("free_delivery_enabled")
    public Boolean freeDeliveryEnabled;

    @SerializedName("free_delivery_treshold")
    public Double freeDeliveryThreshold;

    @SerializedName("direct_working_hours")
    public List<DirectWorkingHours> workingHours;

    @SerializedName("hide_prices")
    public boolean hidePrices;

    @SerializedName("blik_available")
    public boolean blik;

    @SerializedName("sale_enabled")
    public boolean saleEnabled;

    @SerializedName("target_working_times")
    public TargetWorkingTimes targetTimes;

    /**
     * Formats one delivery value as money in the given currency, or returns the "delivery
     * unavailable" string when the value is null.
     */
    public static String getDeliveryStringFromStatus(Context context, String currency,
            Double delivery) {
        if (delivery == null)
            return context.getResources().getString(R.string.delivery_unavailable);
        else
            return Utils.getMoneyString(delivery, currency);
    }

    /**
     * Always starts with the browse label, then adds delivery, takeout, catering and preorder in
     * that fixed order whatever their order in modes; e.g. modes [preorder, delivery] gives
     * browse, delivery and preorder joined by ", ".
     */
    public String getServices(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.services_browse));
        if (modes.contains(DirectMode.delivery)) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_delivery));
        }
        if (modes.contains(DirectMode.takeout)) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_takeout));
        }
        if (modes.contains(DirectMode.catering)) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_catering));
        }
        if (modes.contains(DirectMode.preorder)) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_preorder));
        }
        return builder.toString();
    }

    /**
     * The map must be present; an empty one falls through to the "delivery unavailable" string,
     * and otherwise the loop returns on its first pass.
     */
    public String getDeliveryString(String directCurrency, DirectActivity activity) {
        // Only the first delivery entry is used
        for (Double key : getDeliveries().keySet()) {
            return getDeliveryStringFromStatus(activity, directCurrency,
                    getDeliveries().get(key));
        }
        return activity.getResources().getString(R.string.delivery_unavailable);
    }

    /**
     * Joins the Wi-Fi, parking lot and street parking labels in that order for each flag that is
     * set, or gives the "none" string when all three are false.
     */
    public String getExtraServices(Context context) {
        StringBuilder builder = new StringBuilder();
        if (freeWifi)
            builder.append(context.getString(R.string.services_extra_wifi));
        if (parkingLot) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_extra_parking_lot));
        }
        if (parkingStreet) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(context.getString(R.string.services_extra_parking_street));
        }
        if (builder.length() == 0)
            builder.append(context.getString(R.string.none));
        return builder.toString();
    }

    /**
     * Lists the localized name of each payment type in list order, repeating duplicates; a null or
     * empty list gives "none".
     */
    public String getPaymentForm(Context context) {
        StringBuilder builder = new StringBuilder();
        if (paymentTypes != null) {
            for (PaymentType type: paymentTypes) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(Utils.getNameOfPaymentType(context, type));
            }
        }
        if (builder.length() == 0)
            builder.append(context.getString(R.string.none));
        return builder.toString();
    }

    /**
     * Same pattern as getPaymentForm, using each specialization's own toString(Context) label.
     */
    public String getSpecializations(Context context) {
        StringBuilder builder = new StringBuilder();
        if (specializations != null) {
            for (Specialization specialization: specializations) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(specialization.toString(context));
            }
        }
        if (builder.length() == 0)
            builder.append(context.getString(R.string.none));
        return builder.toString();
    }

    /**
     * Converts the catering lead time from days to hours, e.g. "2d" gives 48 and "14d" 336. Returns
     * 0 without catering, without a value, or when no digits followed by "d" are found.
     */
    public int getMinSpecialOrderTime() {
        if (getModes().contains(DirectMode.catering) &&
                getMinSpecialOrderRealizationTime() != null) {
            Pattern pattern = Pattern.compile("(\\d+)(d)");
            Matcher matcher = pattern.matcher(getMinSpecialOrderRealizationTime());
            // find matches anywhere in the text, so "min 3d" gives 72, while a value with no
            // digits directly before a "d", such as "12h", gives 0.
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1)) * 24;
            }
        }
        return 0;
    }

    /**
     * Truncates the average to whole minutes, e.g. 42.7 becomes "42" followed by the minutes
     * label; delivery missing from modes, a null average or one of 0 or less gives "none".
     */
    public String getMinDeliveryTime(Context context) {
        if (getModes().contains(DirectMode.delivery) && getAverageDeliveryTime() != null &&
                getAverageDeliveryTime() > 0)
            return (int)getAverageDeliveryTime().doubleValue() + " " + context.getString(R.string.minutes);
        else
            return context.getString(R.string.none);
    }

    public List<DirectWorkingHours> getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(List<DirectWorkingHours> workingHours) {
        this.workingHours = workingHours;
    }

    /**
     * Returns the first entry whose bitmask has today's bit set, using DAY_OF_WEEK minus 1 as the
     * bit index, so Monday (2) checks bit 1. Returns null when the venue is always open, has no
     * hours, or no entry covers today; entries carried over from the previous night are not
     * considered here.
     */
    public DirectWorkingHours getWorkingHourForCurrentDay() {
        if (workingType == WorkingType.always_open || workingType == WorkingType.no_hours)
            return null;
        for (DirectWorkingHours hours : workingHours) {
            Calendar calendar = Calendar.getInstance();
            int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (((hours.getDaysBitmask() >> index) & 1) == 1)
                return hours;
        }
        return null;
    }

    /**
     * Unlike getWorkingHourForCurrentDay, collects every matching entry, and also previous-day
     * entries whose open time is later than their close time, because those still run into today's
     * early hours.
     */
    public List<DirectWorkingHours> getWorkingHoursForCurrentDay() {
        List<DirectWorkingHours> list = new ArrayList<>();
        if (workingType == WorkingType.always_open || workingType == WorkingType.no_hours)
            return list;
        for (DirectWorkingHours hours : workingHours) {
            Calendar calendar = Calendar.getInstance();
            int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Also include hours from the previous day that run past midnight
            if (((hours.getDaysBitmask() >> index) & 1) == 1)
                list.add(hours);
            else if (index == 0 &&
                    ((hours.getDaysBitmask() >> 6) & 1) == 1 &&
                    hours.getTimeOpen() > hours.getTimeClose())
                list.add(hours);
            else if (((hours.getDaysBitmask() >> (index - 1)) & 1) == 1 &&
                    hours.getTimeOpen() > hours.getTimeClose())
                list.add(hours);
        }
        return list;
    }

    public TargetWorkingTimes getTargetTimes() {
        return targetTimes;
    }

    public WorkingType getWorkingType() {
        return workingType;
    }

    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    public double getMinDeliveryOrderPrice() {
        return minDeliveryOrderPrice;
    }

    public final String getMinSpecialOrderRealizationTime() {
        return minSpecialOrderRealizationTime;
    }

    public List<DirectMode> getModes() {
        return modes;
    }

    public List<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public List<Specialization> getSpecializations() {
        return specializations;
    }

    public Map<Double, Double> getDeliveries() {
        return deliveries;
    }

    public final Double getAverageDeliveryTime() {
        return averageDeliveryTime;
    }

    public Double getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }

    public boolean getFreeDeliveryEnabled() {
        return freeDeliveryEnabled == null ? false: freeDeliveryEnabled;
    }

    public boolean isHidePrices() {
        return hidePrices;
    }

    public boolean isBlik() {
        return blik;
    }

    /**
     * For null or any of catering, preorder, takeout and delivery, answers whether modes holds any
     * of those four, not necessarily the one asked; e.g. hasServices(takeout) with modes
     * [delivery] is true. For in_restaurant it needs that exact mode; any other mode, or a null
     * modes list, gives false.
     */
    public boolean hasServices(DirectMode mode) {
        if (modes != null) {
            if (mode == null || mode == DirectMode.catering || mode == DirectMode.preorder ||
                    mode == DirectMode.takeout || mode == DirectMode.delivery) {
                for (DirectMode mode2 : modes)
                    if (mode2 == DirectMode.catering || mode2 == DirectMode.preorder ||
                            mode2 == DirectMode.takeout || mode2 == DirectMode.delivery)
                        return true;
            }  else if (mode == DirectMode.in_restaurant) {
                for (DirectMode mode2 : modes)
                    if (mode2 == DirectMode.in_restaurant)
                        return true;
            }
        }
        return false;
    }

    /**
     * Builds one line per weekday from Monday to Sunday: a bold localized short day name and ": ",
     * then either the day's entries in open-time order joined with ", " or the "closed" string.
     * Every line, including the last, ends with a newline.
     */
    public SpannableStringBuilder buildWorkingHours(Context context) {
        int start_day = 2;
        // Reused for every day only to look up the localized day name after setting DAY_OF_WEEK.
        Calendar calendar = Calendar.getInstance();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // day runs 2 to 8; translateDay turns 8 into Calendar.SUNDAY so Sunday comes last.
        for (int day = start_day; day < 9; day++) {
            List<DirectWorkingHours> hours = getWorkingHoursByDay(translateDay(day));
            if (!hours.isEmpty()) {
                int start = builder.length();
                calendar.set(Calendar.DAY_OF_WEEK, translateDay(day));
                builder.append(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())).append(": ");
                // Bolds from start to the current end, which at this point is just the day name
                // and the colon.
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), 0);
                for (int index = 0; index < hours.size(); index++) {
                    if (index > 0)
                        builder.append(", ");
                    builder.append(hours.get(index).getOpenHours(context));
                }
                builder.append("\n");
            } else {
                int start = builder.length();
                calendar.set(Calendar.DAY_OF_WEEK, translateDay(day));
                builder.append(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())).append(": ");
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), 0);
                builder.append(context.getString(R.string.closed));
                builder.append("\n");
            }
        }
        return builder;
    }

    /**
     * Collects entries whose bitmask contains the given Calendar day (1 is Sunday) and sorts them
     * by open time ascending; entries with equal open times keep their list order because
     * Collections.sort is stable.
     */
    public final List<DirectWorkingHours> getWorkingHoursByDay(final int day) {
        List<DirectWorkingHours> list = new ArrayList<>();
        for (DirectWorkingHours hours: workingHours) {
            if (hours.isDay(day)) {
                list.add(hours);
            }
        }
        Collections.sort(list, (workingHours1, t1) -> Integer.compare(workingHours1.getTimeOpen(), t1.getTimeOpen()));
        return list;
    }

    public boolean isSaleEnabled() {
        return saleEnabled;
    }

    // Maps day 8 back to Calendar.SUNDAY so the week can start on Monday
    public final int translateDay(int day) {
        return day == 8 ? 1 : day;
    }

    /**
     * Gson maps the working_type string to these constant names; only always_open and no_hours
     * change behaviour in this class.
     */
    public enum WorkingType {
        always_open,
        no_hours,
        perm_closed,
        open_for_selected
    }
}
