/*
 * Builds the swipeable detail pages for one BistroLocation in a ViewPager. The constructor counts
 * which pages apply, and instantiateItem maps each position to a page using the same rules. Pages
 * follow a fixed order: main info, opening hours if present, services, delivery if offered, and
 * the map if coordinates exist. Because of that order, later positions shift with hasOpenHours and
 * deliveryDisable. The map page drives its own MapView and makes this adapter its callback, and
 * onMapReady then places a marker and opens directions on a tap.
 */
package com.galridex.galridex.browse.locations;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.direct.DirectSetting;
import com.galridex.galridex.api.beans.locations.direct.DirectWorkingHours;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class LocationDetailsPagerAdapter extends PagerAdapter implements OnMapReadyCallback {

    public final BistroLocation location;
    public GoogleMap mMap;
    public DirectActivity activity;
    public MapView mapView;
    /**
     * Base of three pages (main, services, delivery), adjusted up or down in the constructor.
     */
    public int pageCount = 3;
    public ViewPager viewPager;
    public DirectMode selectedMode;
    /**
     * Either 0 or 1, and subtracted from the map position, so dropping the delivery page moves the
     * map one position earlier.
     */
    public int deliveryDisable = 0;

    public LocationDetailsPagerAdapter(BistroLocation location, DirectMode selectedMode, Bundle savedInstanceState, DirectActivity activity, ViewPager viewPager) {
        this.location = location;
        // Example: hours for selected days, delivery offered and coordinates set give 3 + 1 + 1 =
        // 5 pages, positions 0 to 4 ending in the map. With no hours and no delivery but with
        // coordinates, the count is 3 - 1 + 1 = 3 and the map sits at position 2.
        if (location.getDirectSetting().getWorkingHours() != null && location.getDirectSetting().getWorkingType() == DirectSetting.WorkingType.open_for_selected) {
            pageCount++;
        }
        if (!location.getDirectSetting().getModes().contains(DirectMode.delivery)) {
            pageCount--;
            deliveryDisable = 1;
        }
        if (location.getLongitude() != null && location.getLatitude() != null) {
            pageCount++;
        }

        this.selectedMode = selectedMode;
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout layout;
        boolean isOpen = false;

        // Recomputed on every call from the location, so it has to agree with the constructor's
        // count. The main page can set the working hours to null, and every later call then reads
        // them as null.
        final List<DirectWorkingHours> workingHours = location.getDirectSetting().getWorkingHours();
        // The opening hours page shifts all following pages by one
        final boolean hasOpenHours =
                workingHours != null &&
                        location.getDirectSetting().getWorkingType() == DirectSetting.WorkingType.open_for_selected;

        if (position == 0) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_location_main, container, false);
            ((TextView) view.findViewById(R.id.name)).setText(location.getName());
            ((TextView) view.findViewById(R.id.street)).setText(location.getFullStreetNo());
            // The map is always the last page when coordinates exist, at pageCount - 1, so tapping
            // the street scrolls there; without coordinates the tap does nothing.
            view.findViewById(R.id.street).setOnClickListener(v -> {
                if (location.getLongitude() != null && location.getLatitude() != null) {
                    viewPager.setCurrentItem(pageCount - 1, true);
                }
            });

            // An empty or null phone number hides its row instead of showing a blank line.
            if (TextUtils.isEmpty(location.getPhoneNo())) {
                view.findViewById(R.id.phone).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.phone)).setText(location.getPhoneNo());
            }

            if (TextUtils.isEmpty(location.getEmail())) {
                view.findViewById(R.id.email).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.email)).setText(location.getEmail());
            }
            ((TextView) view.findViewById(R.id.description)).setText(location.getDescription());

            if (location.getDirectSetting() != null) {

                if (!location.isSaleEnabled()) {
                    ((TextView) view.findViewById(R.id.open_hours)).setText(R.string.sale_disabled_info);
                } else if (DirectSetting.WorkingType.always_open == location.getDirectSetting().getWorkingType()) {
                    ((TextView) view.findViewById(R.id.open_hours)).setText(R.string.always_opened);
                    // This clears the hours on the location object the adapter holds, so later
                    // reads through it, here or elsewhere, get null.
                    location.getDirectSetting().setWorkingHours(null);
                } else if (DirectSetting.WorkingType.no_hours == location.getDirectSetting().getWorkingType()) {
                    ((TextView) view.findViewById(R.id.open_hours)).setText(R.string.no_hours);
                    location.getDirectSetting().setWorkingHours(null);
                } else if (DirectSetting.WorkingType.perm_closed == location.getDirectSetting().getWorkingType()) {
                    ((TextView) view.findViewById(R.id.open_hours)).setText(R.string.always_closed);
                    location.getDirectSetting().setWorkingHours(null);
                } else if (DirectSetting.WorkingType.open_for_selected == location.getDirectSetting().getWorkingType()) {
                    // One open entry for the current day is enough to hide the label. If there are
                    // no entries at all, or none are open, the label shows "closed".
                    for (DirectWorkingHours direct : location.getDirectSetting().getWorkingHoursForCurrentDay()) {
                        if (direct.isOpen()) {
                            isOpen = true;
                            break;
                        }
                    }
                    if (isOpen) {
                        view.findViewById(R.id.open_hours).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.open_hours)).setText(R.string.closed);
                    }
                }
            }
            container.addView(view);
            return view;
        } else if (location.getDirectSetting().getWorkingHours() != null && position > 0 &&
                position < (hasOpenHours ? 2 : 1)) {
            DirectSetting directSettings = location.getDirectSetting();
            layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_location_opening_hours, container, false);
            ((TextView) layout.findViewById(R.id.open_days)).setText(directSettings.buildWorkingHours(container.getContext()));
            container.addView(layout);
            return layout;
        } else if (position == (hasOpenHours ? 2 : 1)) {
            layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_location_services, container, false);
            ((TextView) layout.findViewById(R.id.services)).setText(getSpannableStringBuilder(activity.getString(R.string.services), location.getDirectSetting().getServices(container.getContext())));
            ((TextView) layout.findViewById(R.id.extra_services)).setText(getSpannableStringBuilder(activity.getString(R.string.services_extra), location.getDirectSetting().getExtraServices(container.getContext())));
            ((TextView) layout.findViewById(R.id.payment_type)).setText(getSpannableStringBuilder(activity.getString(R.string.payment_forms), location.getDirectSetting().getPaymentForm(container.getContext())));
            ((TextView) layout.findViewById(R.id.specialization)).setText(getSpannableStringBuilder(activity.getString(R.string.specialization), location.getDirectSetting().getSpecializations(container.getContext())));
            container.addView(layout);
            return layout;
        } else if (position == (hasOpenHours ? 3 : 2) && deliveryDisable == 0) {
            layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_location_delivery_settings, container, false);
            if (location.canShowPrices(selectedMode)) {
                // A non-null but empty deliveries map shows the plain minimum order price. A null
                // or non-empty map shows the minimum delivery order price instead.
                if (location.getDirectSetting().getDeliveries() != null && location.getDirectSetting().getDeliveries().isEmpty()) {
                    layout.findViewById(R.id.min_order_price_label).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.min_order_price).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.min_order_price)).setText(Utils.getMoneyString(location.getDirectSetting().getMinOrderPrice(), location.getCurrency()));
                } else {
                    layout.findViewById(R.id.min_order_price_label).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.min_order_price).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.min_order_price)).setText(Utils.getMoneyString(location.getDirectSetting().getMinDeliveryOrderPrice(), location.getCurrency()));
                }
            } else {
                layout.findViewById(R.id.min_order_price_label).setVisibility(View.GONE);
                layout.findViewById(R.id.min_order_price).setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.average_delivery_time)).setText(location.getDirectSetting().getMinDeliveryTime(container.getContext()));

            // The threshold row is shown only when a threshold is set and free delivery is
            // enabled; otherwise the whole row is hidden.
            if (location.getDirectSetting().getFreeDeliveryThreshold() != null && location.getDirectSetting().getFreeDeliveryEnabled()) {
                ((TextView) layout.findViewById(R.id.free_delivery_threshold)).setText(Utils.getMoneyString(location.getDirectSetting().getFreeDeliveryThreshold().doubleValue(), location.getCurrency()));
            } else {
                layout.findViewById(R.id.free_delivery_threshold_layout).setVisibility(View.GONE);
            }

            if (location.getDirectSetting().getDeliveries() != null && location.hasDelivery()) {
                // Adds one row per entry in keySet iteration order. Each row shows the formatted
                // entry value; the Double key itself is not displayed.
                for (Double k : location.getDirectSetting().getDeliveries().keySet()) {
                    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.delivery_row, layout, false);
                    ((TextView) view.findViewById(R.id.delivery_value)).setText(DirectSetting.getDeliveryStringFromStatus(container.getContext(), location.getCurrency(), location.getDirectSetting().getDeliveries().get(k)));
                    layout.addView(view);
                }
            }
            container.addView(layout);

            return layout;
        } else if (position == (hasOpenHours ? 4 : 3) - deliveryDisable) {
            layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_map, container, false);

            mapView = layout.findViewById(R.id.viewMap);
            // The MapView lifecycle is driven by hand with no saved state, and ends when the page
            // is destroyed. onMapReady arrives later, after this page is returned.
            mapView.onCreate(null);
            mapView.onResume();
            // Registers this adapter as the callback, so onMapReady runs once the map is loaded.
            mapView.getMapAsync(this);

            container.addView(layout);
            return layout;
        }
        // A position outside the layout counted above returns null and adds no view.
        return null;
    }

    /**
     * Returns the MapView of the most recently created map page, or null until that page has been
     * instantiated.
     */
    public MapView getMapView() {
        return mapView;
    }

    public final SpannableStringBuilder getSpannableStringBuilder(String text, String value) {
        final SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(text);
        // Makes the label bold over its own range, from 0 to span.length(), before value is
        // appended after it.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);
        span.append(value);
        return span;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem added to container. The map page's MapView is
        // paused and destroyed with it.
        if (mapView != null && mapView.getParent() == object) {
            mapView.onPause();
            mapView.onDestroy();
        }
        container.removeView((View) object);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Builds a directions URL whose destination is the latitude and longitude joined
                // by a comma and a space, then appends walking mode.
                String url = location != null ? "https://maps.google.com/maps?daddr=" + location.getLatitude() + ", " + location.getLongitude() : "https://maps.google.com/maps?";
                url += "&mode=walking";
                final Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If the maps app package is installed, the intent targets its activity directly;
                // otherwise a chooser lets the user pick any app that can view the URL.
                if (Utils.isPackageInstalled("com.google.android.apps.maps", activity)) {
                    maps.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    activity.startActivity(maps);
                } else {
                    activity.startActivity(Intent.createChooser(maps, activity.getString(R.string.select_an_app)));
                }
            }
        });

        // Both coordinates are non-null by this point, because the map page is only counted and
        // reached when both exist.
        LatLng marker = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.addMarker(new MarkerOptions().icon(Utils.getBitmap(activity, R.drawable.ic_baseline_store_24px, R.color.colorPrimary)).position(marker).title(location.getName()));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 15));
    }
}
