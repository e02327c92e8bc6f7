/*
 * Holds a latitude/longitude pair parsed from JSON and turns it into a readable place label
 * through the platform Geocoder. getCity asks for a single address and builds a string from a
 * localized prefix resource, the street if present, and one area name. Null is returned when
 * either coordinate is missing, no address comes back, or the lookup throws.
 */
package com.galridex.galridex.api.beans.locations;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.galridex.galridex.R;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class Coordinates {

    /**
     * latitude of coordinate
     */
    @SerializedName("latitude")
    public Double latitude;

    /**
     * longitude of coordinate
     */
    @SerializedName("longitude")
    public Double longitude;

    /**
     * Based on the location latitude and longitude fetching location address.
     */
    public String getCity(Context context) {
        if (latitude == null || longitude == null) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is requested, and only the first address is used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (!addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder location = new StringBuilder();
                location.append(context.getString(R.string.location));
                if (!TextUtils.isEmpty(address.getThoroughfare())) {
                    location.append(address.getThoroughfare()).append(", ");
                }
                // Only the first non-empty name in the order locality, sub-admin area, admin area,
                // country is appended. With no locality but an admin area, the result is prefix +
                // street + ", " + admin area. If all four are empty, the label ends with the
                // street's trailing ", " or is just the prefix.
                if (!TextUtils.isEmpty(address.getLocality())) {
                    location.append(address.getLocality());
                } else if (!TextUtils.isEmpty(address.getSubAdminArea())) {
                    location.append(address.getSubAdminArea());
                } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                    location.append(address.getAdminArea());
                } else if (!TextUtils.isEmpty(address.getCountryName())) {
                    location.append(address.getCountryName());
                }
                return location.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
