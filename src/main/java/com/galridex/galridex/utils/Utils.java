/*
 * Static helpers for Android screens: price rounding and text, QR and map-marker bitmaps,
 * localized names for payment types and order modes, connectivity and date checks, camera
 * orientation, spans, dialogs, analytics events and resource-driven business settings. Most
 * methods stand alone and keep no state; the only shared static is the compiled emoji pattern.
 * Some calls chain: the three-argument getMoneyString delegates to the two-argument one, which
 * formats round's result, and isToday builds a Calendar and defers to isSameDay. getBusinessId and
 * getBusinessType read the same string and boolean resources, and at most one of them returns
 * non-null. generateBitmap must be called off the main thread.
 */
package com.galridex.galridex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Patterns;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.partners.Partner;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * The five codes down to NOTIFICATION_CALLBACK take the distinct values 111 to 115, so a
     * returned request code matches at most one of them.
     */
    public static final int PERMISSION_REQUEST_CALLBACK = 111;

    public static final int PERMISSION_OPEN_APP_SETTINGS = 112;

    public static final int PERMISSION_REQUEST_CALLBACK_CAMERA = 113;

    public static final int PERMISSION_REQUEST_CALLBACK_LOCATION = 114;

    public static final int NOTIFICATION_CALLBACK = 115;

    /**
     * Returns true if the current display is a tablet device
     */
    public static boolean isTabletScreen(Context context) {
        // Masking keeps only the size bits of screenLayout, dropping the other flags packed into
        // the same int.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only XLARGE and above count, so a LARGE layout returns false.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns rounded price with 2 digits after comma
     */
    public static double round(double value) {
        // Scales to two decimals, rounds, and scales back. For example, 3.14159 becomes 314.159,
        // rounds to 314 and returns 3.14. Math.round moves halves toward positive infinity, so
        // -0.125 gives -12.5, then -12, then -0.12.
        double factor = Math.pow(10.0, 2.0);
        value *= factor;
        return Math.round(value) / factor;
    }

    /**
     * Returns rounded price with 2 digits after comma
     */
    public static String getMoneyString(double price, String bistro_currency) {
        // "0.##" drops trailing zeros but keeps one integer digit, and any '.' separator becomes a
        // comma. So 12.5 gives "12,5", 12.0 gives "12" and 0.5 gives "0,5".
        String priceText = new DecimalFormat("0.##").format(round(price)).replace(".", ",");

        // The currency follows after one space only when it is non-empty, so 12.5 with "PLN" gives
        // "12,5 PLN" and with null or "" gives "12,5".
        return String.format(Locale.getDefault(), "%s%s",
                priceText,
                TextUtils.isEmpty(bistro_currency) ? "" : " " + bistro_currency);
    }

    /**
     * Returns rounded price with 2 digits after comma
     */
    public static String getMoneyString(double price, String bistro_currency, boolean withCurrency) {
        // When withCurrency is false an empty currency is passed, so no suffix is appended.
        return withCurrency ? getMoneyString(price, bistro_currency)
                : getMoneyString(price, "");
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false, and the pattern must match the whole sequence, not a
        // substring.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static Bitmap generateBitmap(String content, int width, int height, int margin,
                                        int foregroundColor, int backgroundColor) throws WriterException,
            IllegalStateException {
        // Empty content produces no bitmap rather than an encoder exception.
        if (content == null || content.isEmpty()) {
            return null;
        }

        // Encoding and the per-pixel loop can be slow, so a call from the main looper's thread is
        // rejected outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Should not be invoked from the UI thread");
        }

        // A margin of -1 leaves hints null, so the encoder uses its own default quiet zone.
        Map<EncodeHintType, Integer> hints = null;
        if (margin != -1) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, margin);
        }


        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // The size is read back from the matrix rather than reusing width and height, because the
        // encoder can return a larger matrix when the code needs more modules than requested.
        int bitmapWidth = matrix.getWidth();
        int bitmapHeight = matrix.getHeight();
        int[] pixels = new int[bitmapWidth * bitmapHeight];

        for (int y = 0; y < bitmapHeight; y++) {
            // Pixels are stored row-major, so row y starts at y times the row width.
            int offset = y * bitmapWidth;
            for (int x = 0; x < bitmapWidth; x++) {
                // foregroundColor is written for set modules and backgroundColor for clear ones, as ARGB values.
                pixels[offset + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // The stride equals the row width, matching the flat layout filled above.
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return bitmap;
    }

    /**
     * Matching uses enum identity and returns the first hit. A null selection, or one absent from
     * the list, falls back to position 0. paymentTypes must be non-null when a selection is given.
     */
    public static int getPaymentTypePosition(List<PaymentType> paymentTypes, PaymentType selectedPaymentType) {
        if (selectedPaymentType == null) {
            return 0;
        }

        for (int i = 0; i < paymentTypes.size(); i++) {
            if (paymentTypes.get(i) == selectedPaymentType) {
                return i;
            }
        }
        return 0;
    }

    public static String getNameOfPaymentType(final Context context, final PaymentType type) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case cash:
                return context.getString(R.string.payment_type_cash);
            case credit_card:
                return context.getString(R.string.payment_type_credit_card);
            case online:
                return context.getString(R.string.payment_type_online);
            case loyalty_card:
                return context.getString(R.string.payment_type_loyalty_card);
            case transfer:
                return context.getString(R.string.payment_type_transfer);
            case meal_tickets:
                return context.getString(R.string.payment_type_meal_tickets);
            case google_pay:
                return context.getString(R.string.payment_type_google_pay);

        }
        // Any constant without a case above is shown by its enum name.
        return type.name();
    }

    public static String getNameOfMode(final Context context, final DirectMode type) {
        // Null is handled before the switch, which would otherwise throw.
        if (type == null) {
            return context.getString(R.string.none);
        }
        switch (type) {
            case delivery:
                return context.getString(R.string.mode_delivery);
            case takeout:
                return context.getString(R.string.mode_takeout);
            case catering:
                return context.getString(R.string.mode_catering);
            case in_restaurant:
                return context.getString(R.string.mode_in_restaurant);
            case reservation:
                return context.getString(R.string.mode_reservation);
            case preorder:
                return context.getString(R.string.mode_preorder);
        }
        return type.name();
    }

    /**
     * Maps Polish diacritic letters, lower and upper case, to their ASCII base letters one
     * character at a time; for example "Łódź" becomes "Lodz". Other characters pass through
     * unchanged, and null returns null.
     */
    public static String sanitize(String string) {
        if (string == null) {
            return null;
        }

        string = string.replace('ę', 'e');
        string = string.replace('ó', 'o');
        string = string.replace('ą', 'a');
        string = string.replace('ś', 's');
        string = string.replace('ł', 'l');
        string = string.replace('ż', 'z');
        string = string.replace('ź', 'z');
        string = string.replace('ć', 'c');
        string = string.replace('ń', 'n');
        string = string.replace('Ę', 'E');
        string = string.replace('Ó', 'O');
        string = string.replace('Ą', 'A');
        string = string.replace('Ś', 'S');
        string = string.replace('Ł', 'L');
        string = string.replace('Ż', 'Z');
        string = string.replace('Ź', 'Z');
        string = string.replace('Ć', 'C');
        return string.replace('Ń', 'N');
    }

    /**
     * Shows a snackbar with the connection error message
     */
    public static void showSnackBarWithConnectionError(View view, DirectApplication application) {
        // If either argument is null nothing is shown and no exception is raised.
        if (application != null && view != null) {
            application.makeSnackbar(view, R.string.connection_error, Snackbar.LENGTH_LONG);
        }
    }

    public static boolean isDeviceConnected(final Context context) {
        ConnectivityManager connection = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each type's info may be null when the device lacks that network type, which is why each
        // check guards against null below.
        NetworkInfo networkInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ethernetInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo bluetoothInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        NetworkInfo wimaxInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        // Types are tried in order and the first connected one returns true; false only if none of
        // the five reports a connection.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            return true;
        } else if (ethernetInfo != null && ethernetInfo.isConnected()) {
            return true;
        } else if (bluetoothInfo != null && bluetoothInfo.isConnected()) {
            return true;
        } else return wimaxInfo != null && wimaxInfo.isConnected();
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Fields are compared in each calendar's own time zone, so two instants count as the same
        // day when their era, year and day-of-year fields agree.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // The date is read in the default time zone and compared with the current moment.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isSameDay(cal, Calendar.getInstance());
    }

    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, Camera camera) {
        // Any exception raised below is caught, so a failure leaves the preview orientation
        // unchanged and the method returns normally.
        try {

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            if (activity == null || camera == null
                    || activity.getWindowManager() == null ||
                    activity.getWindowManager().getDefaultDisplay() == null) {
                return;
            }

            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            // An unexpected rotation value leaves degrees at 0.
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // Adding 360 keeps the difference non-negative before the modulo. A sensor orientation
            // of 90 gives 0 with the display at 90 and 180 with it at 270.
            int result = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Three alternatives: surrogate pairs with high half D83C or D83D and any low half, covering
     * U+1F000 to U+1F7FF, plus the single-unit block U+2600 to U+27FF.
     */
    public static final Pattern unicodeOutliers = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    public static String filterEmoji(CharSequence charSequence) {

        Matcher unicodeOutliersMatcher = unicodeOutliers.matcher(charSequence);
        // matches needs the whole sequence to be one match, so a lone listed symbol returns "",
        // while "a" followed by one returns null, as does any empty input.
        if (unicodeOutliersMatcher.matches()) {
            return "";
        } else {
            return null;
        }
    }

    public static SpannableString getSmallCapsStringForPrice(String name) {
        // With no space the array has one element and no span is applied.
        String[] separated = name.split(" ");

        SpannableString spannableString = new SpannableString(name);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
        if (separated.length > 1)
            spannableString.setSpan(relativeSizeSpan, separated[0].length(), name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    public static SpannableString getSmallCapsStringForDiscount(String name) {
        String[] separated = name.split(" ");

        SpannableString spannableString = new SpannableString(name);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
        // Needs at least three words and shrinks only the last. "save 10 %" has nine characters,
        // so positions 8 to 9, "%", are reduced; two-word strings stay unchanged.
        if (separated.length > 2)
            spannableString.setSpan(relativeSizeSpan, name.length() - separated[separated.length - 1].length(), name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        // A successful lookup means the package is known; NameNotFoundException is the only
        // failure mapped to false.
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void createDialogWithItemImage(DirectActivity activity, AbstractItem item) {
        // Nothing opens when the item is null or has no big image path.
        if (item == null || item.getImageBigPath() == null || item.getImageBigPath().isEmpty())
            return;

        final Dialog dialog = new Dialog(activity, R.style.My_Theme_Dialog);
        // A window feature must be requested before content is set, so this call must precede
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog_item_image);

        SquareImageView avatar = dialog.findViewById(R.id.avatar);
        // The URL is the location's assets path joined by plain concatenation, with no separator
        // inserted.
        DirectApplication.imageLoader.displayImage(activity.getBistroLocation().getAssetsPath()
                + item.getImageBigPath(), avatar);


        dialog.show();
    }

    public static void createAnalyticsEventForBistroLocation(DirectActivity activity, String chooseType, BistroLocation bistroLocation) {
        FirebaseAnalytics firebaseAnalytics = activity.getDirectApp().getDefaultTracker();
        Bundle bundle = new Bundle();
        // bistroLocation must not be null. The event is named "Locations", with the location name
        // and chosen mode as parameters.
        bundle.putString("location", bistroLocation.getName());
        bundle.putString("mode", chooseType);
        firebaseAnalytics.logEvent("Locations", bundle);
    }

    public static List<Partner> getPartners(Context context) {
        // Builds a new one-element list on each call.
        List<Partner> partners = new ArrayList<>();
        partners.add(new Partner(context.getString(R.string.partner),
                context.getString(R.string.partner_desc),
                "charity.example",
                "https://cdn.example/location_images/images/medium/partner-logo-01.png"));
        return partners;
    }

    public static String getBusinessId(Context context) {
        String businessId = context.getString(R.string.business_id);

        // Returns the id only when the boolean flag is false; an empty string also yields null.
        if (context.getResources().getBoolean(R.bool.business_type) || TextUtils.isEmpty(businessId)) {
            return null;
        }

        return businessId;
    }

    public static String getBusinessType(Context context) {
        String businessType = context.getString(R.string.business_id);

        // Mirrors getBusinessId: the same string is returned only when the flag is true and the
        // string non-empty.
        if (context.getResources().getBoolean(R.bool.business_type) && !TextUtils.isEmpty(businessType)) {
            return businessType;
        }

        return null;
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp      value in dp
     * @param context context
     * @return value in pixels
     */
    public static int convertDpToPixel(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) (dp * scale);
    }

    public static BitmapDescriptor getBitmap(DirectActivity activity, int id, int color) {
        // color is a color resource id, resolved here. SRC_ATOP tints only where the pin is
        // opaque, keeping its outline.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_pin);
        drawable.setColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Drawable drawable2 = ContextCompat.getDrawable(activity, id);
        // The top offset is one third of the spare height, and the left offset centers the icon.
        // A 60x90 pin with a 30x30 icon gives top = 20 and left = 15.
        int top = (drawable.getIntrinsicHeight() - drawable2.getIntrinsicHeight()) / 3;
        int left = (drawable.getIntrinsicWidth() - drawable2.getIntrinsicWidth()) / 2;
        drawable2.setBounds(left, top, left + drawable2.getIntrinsicWidth(), top + drawable2.getIntrinsicHeight());

        // The bitmap matches the pin's intrinsic size, so any part of the inner icon outside those
        // bounds is clipped.
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The pin is drawn first so the icon appears over it.
        drawable.draw(canvas);
        drawable2.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bmp);
    }
}
