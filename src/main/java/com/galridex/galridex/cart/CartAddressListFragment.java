/*
 * Shows the client's addresses as a refreshable list, plus a map of those with coordinates, for
 * choosing a delivery or invoice address. Creating the view builds an empty adapter and calls
 * fetchAddresses. The service answers through the OnAddressesPulled callbacks, which fill the
 * adapter, stop both refresh spinners and call checkAddresses; that swaps the list for the empty
 * view when needed and redraws the map. The add button opens EditAddressFragment, whose add,
 * remove and update callbacks edit the adapter's list in place. Tapping a marker's info window
 * reports the choice to onAddressSelectedListener and pops the back stack.
 */
package com.galridex.galridex.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.interfaces.OnAddressesPulled;
import com.galridex.galridex.browse.locations.maps.MapWindowAdapter;
import com.galridex.galridex.main.address.EditAddressFragment;
import com.galridex.galridex.main.address.interfaces.OnAddressListUpdateListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.FloatingActionButtonScroll;
import com.galridex.galridex.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class CartAddressListFragment extends DirectAbstractFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnAddressesPulled,
        OnAddressListUpdateListener, OnMapReadyCallback {

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.swipe_refresh_empty)
    public SwipeRefreshLayout swipeRefreshLayoutEmpty;
    @BindView(R.id.fab)
    public FloatingActionButton fab;
    @BindView(R.id.viewMap)
    public MapView mapView;
    @BindView(R.id.map)
    public View mapContainer;
    /**
     * The address chosen earlier; picking it again unselects it instead of selecting it.
     */
    public Address previousAddress;
    public CartAddressesAdapter adapter;
    /**
     * type, previousAddress and this listener are handed to the adapter in onCreateView, so set
     * them before the view is created. type and the listener are also read when a map info window
     * is clicked.
     */
    public OnAddressSelectedListener onAddressSelectedListener;
    public CartAddressSelectType type;
    /**
     * Root view kept for the connection-error snackbar.
     */
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setType(CartAddressSelectType selectType) {
        this.type = selectType;
    }

    public void setPreviousAddress(Address previousAddress) {
        this.previousAddress = previousAddress;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        this.onAddressSelectedListener = onAddressSelectedListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart_address_list, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDirectActivity()));
        recyclerView.addOnScrollListener(new FloatingActionButtonScroll(fab));

        // The adapter starts with an empty list, so getAddressList is not null before the first
        // response arrives.
        adapter = new CartAddressesAdapter(getDirectActivity(), onAddressSelectedListener, type, previousAddress);
        adapter.setAddressList(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        view.measure(0, 0);

        // Both layouts refresh through the same fetch, since the empty layout takes the list's
        // place when there are no addresses.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayoutEmpty.setOnRefreshListener(this);

        fetchAddresses();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the map on every resume, because onPause pauses the MapView.
        showMap();
    }

    /**
     * The MapView that showMap resumes is paused with the screen, and destroyed with its view.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * The result arrives through the OnAddressesPulled callbacks below. Nothing is requested, and
     * no spinner started, without a client.
     */
    public final void fetchAddresses() {
        Client client = getDirectActivity().getClient();
        if (client != null) {
            // Only the main layout's spinner is started here; the callbacks stop both. The
            // returned subscription is kept in the inherited field.
            swipeRefreshLayout.setRefreshing(true);
            subscription = Service.getInstance().getAddresses(client, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void successAddressesPulled(List<Address> addressList) {
        // The preferred-address check runs only when an activity is available; the list, spinners
        // and views are updated either way.
        if (getDirectActivity() != null) {
            getDirectActivity().checkPreferredUserAddress(addressList);
        }

        adapter.setAddressList(addressList);
        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);

        checkAddresses();
    }

    @Override
    public void failedAddressPulled(String message, String error) {
        // The error string goes to the inherited token check, and the list is left unchanged.
        checkTokenError(error);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);
    }

    @Override
    public void failureAddressPulled(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);
        // Uses the root view stored in onCreateView.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void onRefresh() {
        fetchAddresses();
    }

    @OnClick(R.id.fab)
    public void addAddress() {
        // This fragment registers as the listener, so a new address comes back through
        // onAddressAddToList.
        EditAddressFragment fragment = new EditAddressFragment();
        fragment.setOnAddressListUpdateListener(this);
        fragment.setFromCart(true);
        getDirectActivity().addFragment(fragment);
    }

    /**
     * Reached from EditAddressFragment's removal callback. Once the list shrinks, checkAddresses
     * may switch to the empty view and hide the map.
     */
    public final void removeAddressFromList(Address address) {
        adapter.removeAddressFromList(address);
        adapter.notifyDataSetChanged();
        checkAddresses();
        // getDirectApp may be null, and then the snackbar is skipped.
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(getView(), R.string.address_removed_done, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * An empty list shows the empty refresh layout in place of the list. Either way the map is
     * redrawn to match.
     */
    public final void checkAddresses() {
        if (adapter.getAddressList().size() == 0) {
            swipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            swipeRefreshLayoutEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        showMap();
    }

    @Override
    public void onAddressAddToList(Address address) {
        // Appends to the adapter's own list object, so the new address also reaches the map
        // through checkAddresses.
        adapter.getAddressList().add(address);
        adapter.notifyDataSetChanged();
        checkAddresses();

        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(getView(), R.string.address_created_done, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onAddressRemoveFromList(Address address) {
        removeAddressFromList(address);
    }

    @Override
    public void checkExpiredToken(String message, String error) {
        getDirectActivity().checkTokenExpired(error);
    }

    @Override
    public void onAddressUpdateInList(Address address) {
        adapter.changeAddressInList(address);
        adapter.notifyDataSetChanged();

        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(getView(), R.string.address_updated_done, Snackbar.LENGTH_LONG);
        }
        showMap();
    }

    /**
     * The map appears only if some address has both coordinates. Each call re-runs MapView
     * onCreate and onResume and asks for the map again, so onMapReady redraws the markers from the
     * current list.
     */
    public final void showMap() {
        if (adapter != null && adapter.getAddressList() != null && hasAddress(adapter.getAddressList())) {
            mapContainer.setVisibility(View.VISIBLE);
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        } else {
            mapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first address with both latitude and longitude; an empty list gives
     * false.
     */
    public final boolean hasAddress(List<Address> addressList) {
        for (Address address : addressList) {
            if (address.getLatitude() != null && address.getLongitude() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The info window click handler below also uses this list reference.
        final List<Address> addresses = adapter.getAddressList();
        // clear map first
        googleMap.clear();
        // clear removes markers left by earlier onMapReady calls, which happen on every showMap.
        googleMap.setInfoWindowAdapter(new MapWindowAdapter(getDirectActivity()));

        List<Marker> markers = new ArrayList<>();
        // One icon is built and shared by all markers.
        BitmapDescriptor bitmap = Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_store_24px, R.color.colorPrimary);
        if (addresses != null) {
            // The snippet index is the position in the full list, not among the markers, so
            // skipped addresses don't shift it. For [A without coordinates, B with], B's snippet
            // is "1", and a click reads addresses.get(1), which is B.
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                if (address.getLatitude() != null && address.getLongitude() != null) {
                    LatLng location = new LatLng(address.getLatitude(), address.getLongitude());
                    // the snippet carries the address index for the info window click
                    Marker marker =
                            googleMap.addMarker(new MarkerOptions()
                                    .position(location)
                                    .icon(bitmap)
                                    .title(address.getFullStreet())
                                    .snippet(String.valueOf(i)));
                    markers.add(marker);
                }
            }
        }

        // The camera is fitted only when at least one marker exists. Fitting bounds needs the map
        // to be laid out, so the move is posted to the MapView to run after layout.
        if (!markers.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                boundsBuilder.include(marker.getPosition());
            }
            int mapPadding = Utils.convertDpToPixel(30f, getDirectActivity());
            mapView.post(() -> googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), mapPadding)));
            // Once the tiles have loaded, zooms out one step from the fitted view.
            googleMap.setOnMapLoadedCallback(() -> googleMap.animateCamera(CameraUpdateFactory.zoomOut()));
        }

        googleMap.setOnInfoWindowClickListener(marker -> {
            // Snippets hold the non-negative indexes set above.
            int position = Integer.parseInt(marker.getSnippet());
            if (position < 0) {
                return;
            }

            final FragmentActivity directActivity = getDirectActivity();
            if (addresses != null) {
                Address address = addresses.get(position);
                // For invoices, an address whose NIP is null or empty is refused: the listener is
                // told and the screen stays open.
                if (CartAddressSelectType.invoice == type && TextUtils.isEmpty(address.getNip())) {
                    onAddressSelectedListener.onAddressWithoutNipSelected();
                } else {
                    // Choosing the address selected before toggles it off. Either choice then pops
                    // the back stack to return.
                    if (address.equals(previousAddress)) {
                        onAddressSelectedListener.onAddressUnselect(type);
                    } else {
                        onAddressSelectedListener.onAddressSelected(address, type);
                    }
                    directActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * invoice also requires a NIP on the chosen address.
     */
    public enum CartAddressSelectType {
        delivery,
        invoice
    }
}
