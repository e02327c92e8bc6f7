/*
 * Obtains the device location for SelectAddressFragment through the fused location provider,
 * falling back to asking the user to enable location settings. getBestLocation checks permissions,
 * then either waits for one fresh high-accuracy fix or reads the cached last fix, and hands the
 * result to fragment.searchLocation only while the fragment is added. When the provider reports
 * location unavailable, it stops the update request and runs a settings check built from
 * getLocationRequest; a resolvable failure opens the system dialog under
 * LOCATION_SETTINGS_REQUEST_CODE.
 */
package com.galridex.galridex.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.browse.locations.SelectAddressFragment;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationUtils {

    /**
     * Request code of the location settings dialog; DirectActivity hands its result on.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 199;

    /**
     * Settings-check template: high accuracy, 10 s preferred interval and 5 s fastest; in this
     * file it only describes the needed settings and never starts updates.
     */
    public static LocationRequest getLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Delivers at most one location to the fragment. It uses a single fresh fix when
     * requestUpdates is true and the cached last location otherwise. Without fine or coarse
     * permission the fragment gets null at once, and any exception is swallowed.
     */
    @TargetApi(23)
    public static void getBestLocation(final DirectActivity activity, boolean requestUpdates, final SelectAddressFragment fragment) {

        try {

            // Bails out only when both fine and coarse are denied, so either grant is enough;
            // below API 23 permissions are granted at install and the check is skipped.
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.searchLocation(null);
                }
                return;
            }


            final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);

            if (requestUpdates) {

                // One-shot request: setNumUpdates(1) ends the request after the first delivery,
                // and the 200/100 ms intervals ask for that fix quickly.
                LocationRequest request = new LocationRequest();
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                request.setInterval(200);
                request.setFastestInterval(100);
                request.setNumUpdates(1);

                // Callbacks run on the main looper, so searchLocation is called on the UI thread.
                fusedLocationProviderClient.requestLocationUpdates(request, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            if (fragment != null && fragment.isAdded()) {
                                fragment.searchLocation(null);
                            }
                        } else {
                            // Only the first location is delivered; if the fragment is not added,
                            // the loop runs out and nothing is delivered, not even null.
                            for (Location location : locationResult.getLocations()) {

                                if (fragment != null && fragment.isAdded()) {
                                    fragment.searchLocation(location);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onLocationAvailability(LocationAvailability locationAvailability) {
                        super.onLocationAvailability(locationAvailability);
                        // Removing this callback first means no fix can arrive after the settings
                        // check, so the fragment hears back only from the failure branch below, or
                        // not at all when the check succeeds or fails with another code.
                        if (!locationAvailability.isLocationAvailable()) {
                            fusedLocationProviderClient.removeLocationUpdates(this);

                            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(getLocationRequest());

                            LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            // Only RESOLUTION_REQUIRED opens the dialog; any other
                                            // status code leaves the fragment without a call.
                                            if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                                try {
                                                    // Show the dialog by calling startResolutionForResult().
                                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                                    // The activity receives this request code in
                                                    // onActivityResult when the settings dialog closes.
                                                    resolvable.startResolutionForResult(activity, LOCATION_SETTINGS_REQUEST_CODE);
                                                } catch (IntentSender.SendIntentException sendEx) {
                                                    e.toString();
                                                    // Ignore the error.
                                                }
                                                // The fragment gets null straight after the dialog
                                                // is launched, without waiting for the user's
                                                // choice.
                                                if (fragment != null && fragment.isAdded()) {
                                                    fragment.searchLocation(null);
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                }, Looper.getMainLooper());

            } else {
                // The cached fix may be null when the device has none; then the fragment is not
                // called, unlike the permission branch, which passes null.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (fragment != null && fragment.isAdded() && location != null) {
                            fragment.searchLocation(location);
                        }
                    }
                });

            }
        }catch (Exception ex){
            ex.toString();
        }
    }


}
