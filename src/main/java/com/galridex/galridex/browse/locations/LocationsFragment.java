/*
 * Shows the given locations in a list, each row with the location's name, its street line and a
 * details button. The adapter wraps locationList as it is when the view is made, so
 * setLocationList must come before that. A row tap stores the location on the activity and pushes
 * its next screen; the details button opens a dialog with that location's pager. The floating
 * button pushes a MapsFragment with the same list and coordinates, and this screen's mode and
 * promotion.
 */
package com.galridex.galridex.browse.locations;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ReservationFragment;
import com.galridex.galridex.browse.locations.maps.MapsFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bistros found by SelectAddressFragment. A row opens the bistro's menu (its reservation screen
 * in reservation mode), Details shows its pages, and the button shows all of them on the map.
 */
public class LocationsFragment extends DirectAbstractFragment {

    /**
     * Stays empty, and so does the list, if no list is set.
     */
    public List<BistroLocation> locationList = new ArrayList<>();
    /**
     * Only handed on to the map screen.
     */
    public Coordinates coordinates;

    public void setLocationList(List<BistroLocation> locationList) {
        this.locationList = locationList;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locations, container, false);
        ListView listView = view.findViewById(R.id.locations);
        listView.setAdapter(new ArrayAdapter<BistroLocation>(inflater.getContext(), R.layout.location_row, locationList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Recycled rows are reused, but the details listener is set again on each bind, so
                // a reused row opens its current location.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.location_row, parent, false);
                BistroLocation location = getItem(position);
                ((TextView) row.findViewById(R.id.name)).setText(location.getName());
                ((TextView) row.findViewById(R.id.street)).setText(location.formatAddressLineStreet());
                row.findViewById(R.id.details).setOnClickListener(v -> showDetails(location));
                return row;
            }
        });
        // The position indexes locationList, the same list the adapter shows.
        listView.setOnItemClickListener((parent, row, position, id) -> openLocation(locationList.get(position)));
        view.findViewById(R.id.fab).setOnClickListener(v -> {
            MapsFragment mapsFragment = new MapsFragment();
            mapsFragment.setLocationList(locationList);
            mapsFragment.setCoordinates(coordinates);
            mapsFragment.setMode(getMode());
            mapsFragment.setPromotion(promotion);
            getDirectActivity().addFragment(mapsFragment);
        });
        return view;
    }

    /**
     * Opens the bistro as the map's info window does: the reservation screen in reservation mode
     * (without the cart button), its categories otherwise.
     */
    public void openLocation(BistroLocation location) {
        DirectActivity activity = getDirectActivity();
        // Set before the fragment is pushed, because both next screens read the activity's
        // location when their views are made.
        activity.setBistroLocation(location);
        boolean reservation = DirectMode.reservation == getMode();
        DirectAbstractFragment fragment = reservation ? new ReservationFragment() : new CategoriesFragment();
        fragment.setMode(getMode());
        // Room and table are passed through; CategoriesFragment shows its call-waiter button only
        // when a table is set.
        fragment.setTable(getTable());
        fragment.setRoom(getRoom());
        fragment.setPromotion(promotion);
        activity.addFragment(fragment);
        activity.setVisibleOfCartButton(reservation ? View.GONE : View.VISIBLE);
        // The analytics event name follows the same mode choice as the screen.
        Utils.createAnalyticsEventForBistroLocation(activity, reservation ? "Reservation_List" : "Browse_List", location);
    }

    public void showDetails(BistroLocation location) {
        Dialog dialog = new Dialog(getDirectActivity());
        dialog.setContentView(R.layout.dialog_location_details);
        ViewPager viewPager = dialog.findViewById(R.id.details_pager);
        // Passes null saved state, because the dialog's pager has none to restore.
        viewPager.setAdapter(new LocationDetailsPagerAdapter(location, getMode(), null, getDirectActivity(), viewPager));
        // Taking the adapter away destroys its pages, and with them the map page's MapView.
        dialog.setOnDismissListener(d -> viewPager.setAdapter(null));
        dialog.show();
    }
}
