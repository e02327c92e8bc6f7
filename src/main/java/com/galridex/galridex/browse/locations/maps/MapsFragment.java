/*
 * Shows a set of bistro locations, and optionally the user's position, as markers on a Google map,
 * and opens the ordering or reservation flow when a marker's info window is tapped. Callers set
 * the location list and coordinates before the map is ready, since onMapReady reads them once to
 * place the markers. Each marker's snippet carries its index into locationList as text, with -1
 * for the user marker, and the info window adapter and the click listener both parse it to tell
 * the two apart. The camera is then fitted to all placed markers.
 */
package com.galridex.galridex.browse.locations.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ReservationFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapsFragment extends DirectAbstractFragment implements OnMapReadyCallback {
	public GoogleMap mMap;
	/**
	 * Starts empty, so onMapReady adds no bistro markers if setLocationList is never called.
	 */
	public List<BistroLocation> locationList = new ArrayList<>();
	public Coordinates coordinates;



	public void setLocationList(List<BistroLocation> locationList) {

		this.locationList = locationList;
	}

	public void setCoordinates(@Nullable Coordinates coordinates) {
		this.coordinates = coordinates;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_maps, container, false);
		// The floating button leaves the map by performing the activity's back navigation.
		v.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDirectActivity().onBackPressed();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
		// An existing map fragment, for example one restored after recreation, is reused rather
		// than replaced.
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map, mapFragment).commitAllowingStateLoss();
		}
		// onMapReady runs later, once the map has loaded.
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		mMap.setInfoWindowAdapter(new MapWindowAdapter(getDirectActivity()));

		List<Marker> allMarkers = new ArrayList<>();
		BitmapDescriptor icon = Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_store_24px, R.color.colorPrimary);
		// The loop index, not a count of placed markers, goes into the snippet, so skipping a
		// location without coordinates keeps later snippets matched to locationList; for example,
		// if entry 1 lacks a latitude, entry 2 still gets snippet "2".
		for (int i = 0; i < locationList.size(); i++) {
			BistroLocation location = locationList.get(i);
			if (location.getLatitude() != null && location.getLongitude() != null) {
				LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
				Marker marker = mMap.addMarker(new MarkerOptions()
						.position(pos)
						.icon(icon)
						.title(location.getName())
						.snippet(String.valueOf(i)));
				allMarkers.add(marker);
			}
		}

		// Show your location on map
		if (coordinates != null) {
			LatLng userPosition = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
			// The snippet -1 marks this as the user's marker, and the info window click handler
			// ignores it.
			Marker userMarker = mMap.addMarker(new MarkerOptions()
					.position(userPosition)
					.title(getString(R.string.map_your_position))
					.icon(Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_person_24px, R.color.floatingButtonColor))
					.snippet("-1"));
			allMarkers.add(userMarker);
		}


		// With no located bistros and no coordinates, the camera is left where it was.
		if (!allMarkers.isEmpty()) {
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : allMarkers) {
				builder.include(marker.getPosition());
			}
			final LatLngBounds bounds = builder.build();
			// The bounds are padded by 20 pixels, and with a single marker they shrink to one
			// point.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		}

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				int i = Integer.parseInt(marker.getSnippet());
				// Taps on the user's marker do nothing.
				if (i < 0) return;
				BistroLocation location = locationList.get(i);
				DirectActivity activity = getDirectActivity();
				// The chosen location is stored on the activity before the next fragment is added.
				activity.setBistroLocation(location);
				// Reservation mode opens the reservation screen with the cart button hidden. Any
				// other mode opens the categories screen with table and room, shows the cart, and
				// logs a promotion or browse event depending on the promotion flag.
				if (DirectMode.reservation == getMode()) {
					DirectAbstractFragment fragment = new ReservationFragment();
					fragment.setMode(getMode());
					fragment.setPromotion(promotion);
					activity.addFragment(fragment);
					activity.setVisibleOfCartButton(View.GONE);
					Utils.createAnalyticsEventForBistroLocation(activity, "Reservation_Map", location);
				} else {
					DirectAbstractFragment fragment = new CategoriesFragment();
					fragment.setMode(getMode());
					fragment.setTable(getTable());
					fragment.setRoom(getRoom());
					fragment.setPromotion(promotion);
					activity.addFragment(fragment);
					activity.setVisibleOfCartButton(View.VISIBLE);
					if (promotion) {
						Utils.createAnalyticsEventForBistroLocation(activity, "Promotions_Map", location);
					} else {
						Utils.createAnalyticsEventForBistroLocation(activity, "Browse_Map", location);
					}
				}
			}
		});
	}

	/**
	 * Only the hue of color is kept, so saturation and brightness do not affect the default
	 * marker's tint; for example, pure red gives hue 0.
	 */
	public BitmapDescriptor getMarkerIcon(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return BitmapDescriptorFactory.defaultMarker(hsv[0]);
	}
}
