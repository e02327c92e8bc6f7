/*
 * Shows one order in full and keeps it current. An order handed in by setOrder is rendered by
 * generateView as soon as the view exists, and a fetch by id replaces it and renders it again.
 * onCreateView binds the views, draws what is known, starts the fetch when an id is set, registers
 * a "refresh_cart" receiver and starts the MapView. For delivery orders a driver location request
 * follows, and onLocationFetched draws store, client and driver markers; a result that comes
 * before the map is ready waits in pendingRoute. Swipe-to-refresh and the broadcast both refetch,
 * and onDestroy cancels both requests, unregisters the receiver and tears down the map.
 */
package com.galridex.galridex.main.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Constants;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.history.DriverLocationResponse;
import com.galridex.galridex.api.beans.history.Order;
import com.galridex.galridex.api.beans.history.OrderHistoryItem;
import com.galridex.galridex.api.beans.history.OrderHistoryItemIngredient;
import com.galridex.galridex.api.beans.history.OrderProgressStatus;
import com.galridex.galridex.api.interfaces.OnDriverLocationPulled;
import com.galridex.galridex.api.interfaces.OnSingleOrderHistoryPulled;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import rx.Subscription;

/**
 * The Service reports order and driver location results through these callbacks, alongside the
 * refresh and map-ready listeners.
 */
public class OrderHistoryDetailsFragment extends DirectAbstractFragment implements OnSingleOrderHistoryPulled,
        SwipeRefreshLayout.OnRefreshListener, OnMapReadyCallback, OnDriverLocationPulled {

    @BindView(R.id.list_item)
    public TableLayout tableLayout;

    @BindView(R.id.created)
    public TextView created;

    @BindView(R.id.created_label)
    public TextView createdLabel;

    @BindView(R.id.predicted)
    public TextView predicted;

    @BindView(R.id.predicted_label)
    public TextView predictedLabel;

    @BindView(R.id.room)
    public TextView room;

    @BindView(R.id.room_label)
    public TextView roomLabel;

    @BindView(R.id.guest)
    public TextView guest;

    @BindView(R.id.guest_label)
    public TextView guestLabel;

    @BindView(R.id.address)
    public TextView address;

    @BindView(R.id.address_title)
    public TextView addressTitle;

    @BindView(R.id.invoice)
    public TextView invoice;

    @BindView(R.id.invoice_title)
    public TextView invoiceTitle;

    @BindView(R.id.payment_form_title)
    public TextView paymentFormTitle;

    @BindView(R.id.payment_form)
    public TextView paymentForm;

    @BindView(R.id.note_title)
    public TextView noteTitle;

    @BindView(R.id.note)
    public TextView note;

    @BindView(R.id.sum)
    public TextView sum;

    @BindView(R.id.bistro_name)
    public TextView bistroName;

    @BindView(R.id.order_no)
    public TextView orderNo;

    @BindView(R.id.row_order_no)
    public LinearLayout orderNoRow;

    @BindView(R.id.mode)
    public TextView mode;

    @BindView(R.id.your_order)
    public TextView orderTextView;

    @BindView(R.id.order_details_label)
    public TextView orderDetailsLabel;

    @BindView(R.id.status_container)
    public CardView statusContainer;

    @BindView(R.id.status_image_view)
    public ImageView statusImage;

    @BindView(R.id.status)
    public TextView status;

    @BindView(R.id.reject_note)
    public TextView rejectNote;

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.viewMap)
    public MapView mapView;
    @BindView(R.id.map)
    public View mapContainer;

    /**
     * Stays null until onMapReady; onLocationFetched checks it before drawing anything.
     */
    public GoogleMap mMap;
    /**
     * A route that came before the map was ready, drawn in onMapReady.
     */
    public DriverLocationResponse pendingRoute;
    /**
     * The driver location request has its own handle, so it does not replace the order fetch's.
     */
    public Subscription locationSubscription;

    /**
     * Can be set before the view exists through setOrder, or replaced by a fetch result;
     * generateView leaves the views untouched while it is null.
     */
    public Order order;
    /**
     * The id used for fetching, and the only state saved in onSaveInstanceState; after recreation
     * the screen fills in only once the fetch returns.
     */
    public UUID id;
    /**
     * The root inflated in onCreateView; generateView looks up views and a Context through it, and
     * snackbars attach to it.
     */
    public View view;
    /**
     * Kept so generateView can inflate item rows later, when it is called from a network callback.
     */
    public LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved id is restored only when setUUID has not already set one, so an explicitly
            // set id wins.
            if (id == null && savedInstanceState.containsKey("id")) {
                id = UUID.fromString(savedInstanceState.getString("id"));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_order_details, container, false);
        ButterKnife.bind(this, view);

        // Renders any order passed through setOrder at once, before any network result arrives.
        generateView();
        swipeRefreshLayout.setOnRefreshListener(this);
        // With no id, no fetch starts and the refresh spinner stays off.
        if (id != null) {
            fetchOrder(id);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_cart");
        // Registered on the activity; onDestroy unregisters the same receiver object.
        getDirectActivity().registerReceiver(broadcastReceiver, intentFilter);
        // The MapView lifecycle is forwarded by hand. It is created with no saved state and
        // resumed immediately, and onMapReady arrives later through getMapAsync. onDestroy pauses
        // and destroys it.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(this);
        return view;
    }

    public final void generateView() {
        if (order != null) {
            bistroName.setText(order.getLocationName());
            // Reservations hide the item card and relabel the section. Other targets show the
            // your_order string with the item count, e.g. " - 3" for three items.
            if (DirectMode.reservation == order.getTarget()) {
                view.findViewById(R.id.card_view_order_details).setVisibility(View.GONE);
                orderDetailsLabel.setText(getString(R.string.order_details_reservation));
            } else {
                orderTextView.setText(String.format(Locale.getDefault(), "%s - %d", getString(R.string.your_order), order.getItems().size()));
            }
            if (order.getProgressStatus() != null) {
                status.setText(order.getProgressStatus().getOrderTargetString(view.getContext()));
                statusImage.setImageResource(order.getProgressStatus().getOrderTargetDrawable());
                status.setTextColor(ContextCompat.getColor(view.getContext(), order.getProgressStatus().getOrderTargetColor()));
                // The reject note card is shown only for a rejected status that has a non-empty
                // note.
                if (OrderProgressStatus.rejected == order.getProgressStatus() && !TextUtils.isEmpty(order.getRejectNote())) {
                    statusContainer.setVisibility(View.VISIBLE);
                    rejectNote.setText(order.getRejectNote());
                }
            }

            if (order.getTarget() != null) {
                mode.setText(Utils.getNameOfMode(view.getContext(), order.getTarget()).toUpperCase());
            }
            // The checkout time is preferred over the creation time; if neither is set, created
            // keeps its earlier text.
            if (order.getCheckoutedAt() != null) {
                if (Utils.isToday(order.getCheckoutedAt())) {
                    created.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getCheckoutedAt()));
                } else {
                    created.setText(Constants.USER_DATE_FORMAT.format(order.getCheckoutedAt()));
                }
            } else if (order.getCreatedAt() != null) {
                if (Utils.isToday(order.getCreatedAt())) {
                    created.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getCreatedAt()));
                } else {
                    created.setText(Constants.USER_DATE_FORMAT.format(order.getCreatedAt()));
                }
            }

            // As in the history list, the predicted time wins over the requested time, and the
            // label switches to match.
            if (order.getPredictedAt() != null) {
                predictedLabel.setText(R.string.time_predicted_label);
                if (Utils.isToday(order.getPredictedAt())) {
                    predicted.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getPredictedAt()));
                } else {
                    predicted.setText(Constants.USER_DATE_FORMAT.format(order.getPredictedAt()));
                }
                Drawable drawable = ContextCompat.getDrawable(getDirectActivity(), R.drawable.timer).mutate();
                drawable.setColorFilter(ContextCompat.getColor(getDirectActivity(), order.getProgressStatus() == OrderProgressStatus.rejected ? R.color.status_color_rejected : R.color.status_color_accepted),
                        PorterDuff.Mode.SRC_ATOP);
                predicted.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else if (order.getRequestedAt() != null) {
                predictedLabel.setText(R.string.time_requested_label);
                if (Utils.isToday(order.getRequestedAt())) {
                    predicted.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getRequestedAt()));
                } else {
                    predicted.setText(Constants.USER_DATE_FORMAT.format(order.getRequestedAt()));
                }
                predicted.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getDirectActivity(), R.drawable.timer), null, null, null);
            }

            // The order number row appears only when hasTerminalOrderNo is true.
            if (order.hasTerminalOrderNo()) {
                orderNoRow.setVisibility(View.VISIBLE);
                // A secondary number above -1 counts as present. E.g. secondary 12, terminal "A"
                // and number 345 give "12 (#A 345)"; without a secondary number the text is "#A
                // 345".
                if (order.getSecondaryOrderNo() > -1) {
                    orderNo.setText(String.format(Locale.getDefault(), "%d (#%s %d)", order.getSecondaryOrderNo(), order.getTerminalShortId(), order.getOrderNo()));
                } else {
                    orderNo.setText(String.format(Locale.getDefault(), "#%s %d", order.getTerminalShortId(), order.getOrderNo()));
                }
            }
            // Old rows are cleared first, so rendering again after a refresh does not duplicate
            // the items.
            tableLayout.removeAllViews();
            for (OrderHistoryItem item : order.getItems()) {
                // With a null parent, the layout attributes on the row's root are not applied; the
                // row gets TableLayout's defaults when added.
                View itemView = inflater.inflate(R.layout.item_row, null);
                ((TextView) itemView.findViewById(R.id.item_name)).setText(item.getNameWithQuantity());
                ((TextView) itemView.findViewById(R.id.item_price)).setText(Utils.getMoneyString(item.getTotalPrice(), order.getCurrency()));
                ((TextView) itemView.findViewById(R.id.item_type)).setText(item.getSizeName());
                // Each ingredient adds a line like "+ 2x Cheese 1.50 EUR", and the price uses the
                // default locale, so some locales print "1,50".
                StringBuilder ingredients = new StringBuilder();
                if (item.getIngredients() != null) {
                    for (OrderHistoryItemIngredient ingredient : item.getIngredients()) {
                        ingredients.append("+ ").append(ingredient.getQuantity()).append("x ").append(ingredient.getItemName()).append(" ").append(String.format(Locale.getDefault(), "%.2f", ingredient.getSinglePrice())).append(" ").append(order.getCurrency()).append("\n");
                    }
                }
                // A null or empty ingredient list builds no text, and the ingredients view is
                // hidden.
                if (ingredients.length() > 0) {
                    ((TextView) itemView.findViewById(R.id.ingredients)).setText(ingredients.toString());
                } else {
                    itemView.findViewById(R.id.ingredients).setVisibility(View.GONE);
                }
                tableLayout.addView(itemView);
            }

            // Each optional block (address, invoice, payment, note) shows its title and value
            // together or hides both.
            String addressText = Address.getAddressString(view.getContext(), order.getAddress());
            if (!TextUtils.isEmpty(addressText)) {
                address.setText(addressText);
                address.setVisibility(View.VISIBLE);
                addressTitle.setVisibility(View.VISIBLE);
            } else {
                address.setVisibility(View.GONE);
                addressTitle.setVisibility(View.GONE);
            }
            String invoiceText = Address.getInvoiceAddressString(view.getContext(), order.getInvoiceAddress());
            if (!TextUtils.isEmpty(invoiceText)) {
                invoice.setText(invoiceText);
                invoice.setVisibility(View.VISIBLE);
                invoiceTitle.setVisibility(View.VISIBLE);
            } else {
                invoice.setVisibility(View.GONE);
                invoiceTitle.setVisibility(View.GONE);
            }
            if (order.getPaymentType() != null) {
                paymentForm.setText(Utils.getNameOfPaymentType(view.getContext(), order.getPaymentType()));
                paymentForm.setVisibility(View.VISIBLE);
                paymentFormTitle.setVisibility(View.VISIBLE);
            } else {
                paymentForm.setVisibility(View.GONE);
                paymentFormTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getNote())) {
                note.setText(order.getNote());
                note.setVisibility(View.VISIBLE);
                noteTitle.setVisibility(View.VISIBLE);
            } else {
                note.setVisibility(View.GONE);
                noteTitle.setVisibility(View.GONE);
            }
            // The total is converted to a double before it is formatted with the order's currency.
            sum.setText(Utils.getMoneyString(order.getTotalPrice().doubleValue(), order.getCurrency()));
            // The image URL is the assets path followed by the order's avatar value.
            DirectApplication.imageLoader.displayImage(Service.getAssetsPath(view.getContext()) + order.getAvatar(), avatar);
            // The room row appears only when both the room name and the table number are
            // non-empty, e.g. "Hall, " then the table string and " 4".
            if (!TextUtils.isEmpty(order.getRoomName()) && !TextUtils.isEmpty(order.getTableNo())) {
                roomLabel.setVisibility(View.VISIBLE);
                room.setVisibility(View.VISIBLE);
                room.setText(order.getRoomName() + ", " + getString(R.string.table) + " " + order.getTableNo());
            }
            // The guests row appears only for reservations that have a non-empty guest count.
            if (!TextUtils.isEmpty(order.getGuestsCount()) && order.getTarget() == DirectMode.reservation) {
                guestLabel.setVisibility(View.VISIBLE);
                guest.setVisibility(View.VISIBLE);
                guest.setText(order.getGuestsCount());
            }
        }
    }

    /**
     * The returned subscription is kept so onDestroy can cancel it. A newer order request replaces
     * the stored one.
     */
    public final void fetchOrder(UUID id) {
        // The spinner is turned off again by the success, failed and failure callbacks.
        swipeRefreshLayout.setRefreshing(true);
        // The client and the anchor client id go with the request; this fragment receives the
        // result callbacks.
        subscription = Service.getInstance().getOrderHistory(id, getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setUUID(UUID id) {
        this.id = id;
    }

    @Override
    public void successOrderHistoryPulled(Order order) {
        swipeRefreshLayout.setRefreshing(false);
        // A null order is accepted: generateView then changes nothing and no location request
        // starts.
        this.order = order;
        generateView();
        if (order != null && DirectMode.delivery == order.getTarget()) {
            // Only delivery orders have a driver to track; the request handle goes into its own
            // field.
            locationSubscription = Service.getInstance().getDriverLocation(order.getId(), getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void failedOrderPulled(String message, String code) {
        swipeRefreshLayout.setRefreshing(false);
        // When checkTokenError returns true the snackbar is skipped; any other code shows the
        // connection error.
        if (!checkTokenError(code)) {
            DirectApplication directApp = getDirectApp();
            // getDirectApp can return null, so the snackbar is shown only when an application is
            // available.
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.connection_error, Snackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void successDriverLocationPulled(DriverLocationResponse driverLocationResponse) {
        onLocationFetched(driverLocationResponse);
    }

    @Override
    public void failedDriverLocationPulled(String message, String code) {
        if (!checkTokenError(code)) {
            // A failed location request hides the map, unless checkTokenError claims the code.
            mapContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void failure(Throwable throwable) {
        // This generic failure path stops the spinner and shows the connection error, but leaves
        // the map as it is.
        swipeRefreshLayout.setRefreshing(false);
        DirectApplication directApp = getDirectApp();
        if (directApp != null) {
            directApp.makeSnackbar(view, R.string.connection_error, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh() {
        // The loaded order's id is preferred over the stored id; with neither, the spinner the
        // swipe gesture started is stopped right away.
        if (order != null) {
            fetchOrder(order.getId());
        } else if (id != null) {
            fetchOrder(id);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void checkExpiredToken(final String message, final String code) {
        // The error code is passed to the activity's token check.
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops results from arriving after the views are gone; both handles are
        // cancelled because they are independent.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        // Pairs with the registration in onCreateView.
        getDirectActivity().unregisterReceiver(broadcastReceiver);
        // Pause comes before destroy, in the reverse order of the create and resume calls in
        // onCreateView.
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (id != null) {
            // Only the id is saved; onCreate reads it back under the same "id" key.
            outState.putString("id", id.toString());
        }
        super.onSaveInstanceState(outState);
    }

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_cart".equals(intent.getAction())) {
                // The refresh uses the stored id, not order.getId(), so a fragment given only an
                // order ignores the broadcast.
                if (id != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    fetchOrder(id);
                }
            }
        }
    };

    /**
     * Without the map yet, the route is kept for onMapReady. clear() drops old markers so repeated
     * fetches do not pile them up.
     */
    public final void onLocationFetched(DriverLocationResponse driverLocationResponse) {
        mapContainer.setVisibility(View.VISIBLE);
        if (mMap == null) {
            pendingRoute = driverLocationResponse;
            return;
        }
        mMap.clear();
        final List<Marker> markers = new ArrayList<>();
        // A marker is added only when both of its coordinates are non-null.
        if (driverLocationResponse.getLocation() != null && driverLocationResponse.getLocation().getLatitude() != null
                && driverLocationResponse.getLocation().getLongitude() != null) {
            final LatLng bistroPlace = new LatLng(driverLocationResponse.getLocation().getLatitude(), driverLocationResponse.getLocation().getLongitude());
            final MarkerOptions options = new MarkerOptions()
                    .icon(Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_store_24px, R.color.colorPrimary))
                    .position(bistroPlace)
                    .title(order.getLocationName());
            markers.add(mMap.addMarker(options));
        }
        if (driverLocationResponse.getClient() != null && driverLocationResponse.getClient().getLatitude() != null
                && driverLocationResponse.getClient().getLongitude() != null) {
            final LatLng place = new LatLng(driverLocationResponse.getClient().getLatitude(), driverLocationResponse.getClient().getLongitude());
            final MarkerOptions options = new MarkerOptions()
                    .icon(Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_person_24px, R.color.colorPrimary))
                    .position(place)
                    .title(getString(R.string.your_location));
            markers.add(mMap.addMarker(options));
        }
        // Only the first route point becomes the driver marker; e.g. for routes [p0, p1, p2] the
        // car marker sits at p0.
        if (driverLocationResponse.getRoutes() != null && !driverLocationResponse.getRoutes().isEmpty()) {
            final LatLng place = new LatLng(driverLocationResponse.getRoutes().get(0).getLatitude(), driverLocationResponse.getRoutes().get(0).getLongitude());
            final MarkerOptions options = new MarkerOptions()
                    .icon(Utils.getBitmap(getDirectActivity(), R.drawable.ic_baseline_directions_car_24px, R.color.floatingButtonColor))
                    .position(place)
                    .title(getString(R.string.driver));
            markers.add(mMap.addMarker(options));
        }
        // With no markers the camera stays where it was.
        if (!markers.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                boundsBuilder.include(marker.getPosition());
            }
            final LatLngBounds bounds = boundsBuilder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            // Fit all markers, then zoom out one step so they are not on the edge
            mapView.post(() -> {
                mMap.moveCamera(cameraUpdate);
                mMap.moveCamera(CameraUpdateFactory.zoomOut());
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An order given through setOrder already knows its target, so tracking starts without
        // waiting for the fetch; a later successful fetch starts another request and stores it in
        // the same field.
        if (order != null && DirectMode.delivery == order.getTarget()) {
            locationSubscription = Service.getInstance().getDriverLocation(order.getId(), getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set before the replay below, so onLocationFetched draws the route instead of
        // buffering it again.
        mMap = googleMap;

        mMap.setOnMapClickListener(point -> {

        });

        mMap.setOnMapLongClickListener(point -> {

        });
        // Replays a route that arrived before the map was ready.
        if (pendingRoute != null) {
            onLocationFetched(pendingRoute);
        }
    }
}
