/*
 * Shows the user's loyalty card screen: a card number with its QR code and a table of per-business
 * cards with points, order counts and locations. fetchLoyaltyCard starts the work by asking the
 * Service for the signed-in client's cards and profile. Results come back through the
 * OnLoyaltyCardPulled, OnUserFetched and OnUserPhoneUpdated callbacks. Without a client it shows a
 * temporary card built from a stored short id instead. Pull-to-refresh and a refresh_loyalty_card
 * broadcast both rerun fetchLoyaltyCard. The askUser and isQRCodeUnloaded flags are shared across
 * these paths, so once set, the phone prompt and the QR render are not repeated on later
 * refreshes.
 */
package com.galridex.galridex.loyaltycard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.LoyaltyCardBistroLocation;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCard;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCardContainer;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCardType;
import com.galridex.galridex.api.interfaces.OnLoyaltyCardPulled;
import com.galridex.galridex.api.interfaces.OnUserFetched;
import com.galridex.galridex.api.interfaces.OnUserPhoneUpdated;
import com.galridex.galridex.main.PhoneNoDialogFragment;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import rx.Subscription;

public class LoyaltyCardFragment extends DirectAbstractFragment implements OnLoyaltyCardPulled,
        SwipeRefreshLayout.OnRefreshListener, OnUserFetched, OnUserPhoneUpdated {

    /**
     * Set after the phone dialog is first shown. While true, fetchLoyaltyCard skips the profile
     * fetch and userFetched stops prompting.
     */
    public boolean askUser = false;
    /**
     * Holds the profile request, while the inherited subscription field holds the card request;
     * onDestroy unsubscribes both.
     */
    public Subscription clientSubscription;
    /**
     * Root view from onCreateView. fetchLoyaltyCard and the connection snackbars use it, so they
     * must run after onCreateView.
     */
    public View view;

    /**
     * Stays true until loadCardNumber has started a QR render, which keeps later refreshes from
     * regenerating the bitmap.
     */
    public boolean isQRCodeUnloaded = true;

    @BindView(R.id.card_number_desc) public TextView cardNumberDescTextView;
    @BindView(R.id.card_number_title) public TextView cardNumberTitleTextView;
    @BindView(R.id.your_cards_title) public TextView yourCardsTitleTextView;
    @BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.imageQR) public ImageView imageQR;
    @BindView(R.id.card_number) public TextView textView;
    @BindView(R.id.table_layout_loyalty_card) public TableLayout loyaltyCardTableLayout;
    @BindView(R.id.btn_add_points) public CardView addPointsView;
    /**
     * Kept from onCreateView so that createCardView can inflate card rows and location rows.
     */
    public LayoutInflater inflater;
    /**
     * When set before the view exists, onViewCreated opens the barcode dialog; fetchLoyaltyCard
     * clears it when no client is signed in.
     */
    public boolean openScanner = false;

    /**
     * Reruns the fetch only for the refresh_loyalty_card action.
     */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_loyalty_card".equals(intent.getAction())) {
                LoyaltyCardFragment.this.onRefresh();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_loyalty_card, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_loyalty_card");
        // Registered on the activity each time the view is created, and paired with the unregister
        // in onDestroyView so the receiver lives only while the view exists.
        getDirectActivity().registerReceiver(broadcastReceiver, intentFilter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs before the openScanner check because fetchLoyaltyCard resets openScanner
        // when there is no client, so the scanner opens only for a signed-in client.
        fetchLoyaltyCard();
        if (openScanner)
            addPoints();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDirectActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // Cancels both pending requests so their callbacks no longer arrive after the fragment is
        // destroyed.
        if (subscription != null)
            subscription.unsubscribe();
        if (clientSubscription != null)
            clientSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * With a client, it hides the not-found note, fetches the profile unless the phone prompt was
     * already shown, and requests the cards. Without a client, it stops the spinner, hides
     * add-points and shows a temporary card number.
     */
    public final void fetchLoyaltyCard() {
        Client client = getDirectActivity().getClient();
        if (client != null) {
            view.findViewById(R.id.tv_client_not_found).setVisibility(View.GONE);
            if (!askUser)
                clientSubscription = Service.getInstance().getUser(getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
            subscription = Service.getInstance().getLoyaltyCard(client, Utils.getBusinessId(getDirectActivity()),
                    Utils.getBusinessType(getDirectActivity()), AnchorUtils.getClientId(getDirectActivity()), this);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            openScanner = false;
            addPointsView.setVisibility(View.GONE);
            if (isQRCodeUnloaded) {
                // Example: a stored short id "42" is padded to "000042" and shown as "B000042"; an
                // id of six or more characters is used unchanged.
                String shortId = getDirectActivity()
                        .getSharedPreferences(DirectApplication.class.getName(), Activity.MODE_PRIVATE)
                        .getString("short_id", "");
                if (shortId != null) {
                    // Pad the short id with leading zeros to six digits
                    int length = shortId.length();
                    if (length < 6) {
                        for (int i = 0; i < 6 - length; ++i)
                            shortId = '0' + shortId;
                    }
                    loadCardNumber("B" + shortId, getDirectActivity());
                }
            }
            // These lines run after loadCardNumber and override its visibility changes: the title
            // shows again and the number text is hidden, leaving the QR image as the visible card
            // number.
            cardNumberTitleTextView.setText(R.string.temporary_card);
            cardNumberTitleTextView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            cardNumberDescTextView.setText(R.string.temporary_card_desc);
            cardNumberDescTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void successLoyaltyCardPulled(LoyaltyCardContainer loyaltyCard) {
        // Add-points appears on any success. The table and QR update only when the container and
        // its card list are non-null.
        addPointsView.setVisibility(View.VISIBLE);
        if (loyaltyCard != null && loyaltyCard.getLoyaltyCards() != null) {
            // An empty list still clears the table through createCardView, but leaves the
            // your-cards title as it was.
            createCardView(loyaltyCard.getLoyaltyCards());
            if (!loyaltyCard.getLoyaltyCards().isEmpty())
                yourCardsTitleTextView.setVisibility(View.VISIBLE);
            if (isQRCodeUnloaded)
                loadCardNumber(loyaltyCard.getLoyaltyCardNumber(), getDirectActivity());
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void failureLoyaltyCardPulled(String message, String code) {
        // A server-side failure passes its code to the inherited checkTokenError; a Throwable
        // failure instead shows a connection-error snackbar.
        checkTokenError(code);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void failureLoyaltyCardPulled(Throwable t) {
        swipeRefreshLayout.setRefreshing(false);
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void onRefresh() {
        fetchLoyaltyCard();
    }

    /**
     * Shows the number text at once, then builds the QR bitmap on a background thread and posts it
     * to the UI thread. A null cardNumber does nothing. A null activity shows the text but skips
     * the QR and leaves isQRCodeUnloaded true, so a later call tries again.
     */
    public final void loadCardNumber(final String cardNumber, final DirectActivity directActivity) {
        if (cardNumber == null) return;
        cardNumberTitleTextView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(cardNumber);
        if (directActivity == null) return;
        // Converts 200 dp to pixels: at density 2.0 this gives 400, so the bitmap is 400 by 400.
        int size = (int) (200 * getResources().getDisplayMetrics().density );
        new Thread(() -> {
            Bitmap bitmap;
            try {
                bitmap = Utils.generateBitmap(cardNumber, size, size, 0, Color.BLACK, Color.WHITE);
                // Skips posting the bitmap if the activity was destroyed while it was being built.
                if (bitmap != null && !directActivity.isDestroyed()) {
                    directActivity.runOnUiThread(() -> {
                        imageQR.setVisibility(View.VISIBLE);
                        imageQR.setImageBitmap(bitmap);
                    });
                }
            } catch (WriterException e) {
                e.toString();
            }
        }).start();
        // Set when the thread starts rather than when the bitmap arrives, so a refresh during
        // rendering starts no second render; later refreshes do not render again even if this one
        // throws.
        isQRCodeUnloaded = false;
    }

    /**
     * Rebuilds the card table from scratch. Each card gets a row with its business name, points
     * and orders count, plus a nested list of its locations. A row is added only if it has a name
     * or location and also points or an orders count; otherwise it is inflated but dropped.
     */
    public final void createCardView(List<LoyaltyCard> loyaltyCards) {
        loyaltyCardTableLayout.removeAllViews();
        // Uses the default-locale number format, so 1234.5 points appear as 1,234.5 in an English
        // locale.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance();
        for (LoyaltyCard loyaltyCard : loyaltyCards) {
            View innerView = inflater.inflate(R.layout.view_loyalty_card, loyaltyCardTableLayout, false);
            TextView businessNameTextView = innerView.findViewById(R.id.business_name);
            TextView pointsTextView = innerView.findViewById(R.id.points_count);
            TextView discountsSumTextView = innerView.findViewById(R.id.discounts_sum);
            TextView pointsTextViewLabel = innerView.findViewById(R.id.points_count_label);
            TextView discountsSumTextViewLabel = innerView.findViewById(R.id.discounts_sum_label);
            TableLayout tableLayout = innerView.findViewById(R.id.table_layout_locations);

            for (BistroLocation bistroLocation : loyaltyCard.getLocations()){
                // Each location must be a LoyaltyCardBistroLocation, or this cast throws
                // ClassCastException.
                LoyaltyCardBistroLocation location = (LoyaltyCardBistroLocation) bistroLocation;
                View locationItem = inflater.inflate(R.layout.view_loyalty_card_location, tableLayout, false);
                TextView locationName = locationItem.findViewById(R.id.location_name);
                ImageView imageView = locationItem.findViewById(R.id.location_avatar);
                TextView locationAddress = locationItem.findViewById(R.id.address);

                locationName.setText(location.getName());
                String addressLine = location.formatAddressLineStreet();
                // An empty street line hides the address view instead of showing blank text.
                if (addressLine.isEmpty()) {
                    locationAddress.setVisibility(View.GONE);
                } else
                    locationAddress.setText(addressLine);
                // The image path is appended to the service's assets base path; when there is no
                // path, no image is loaded.
                if (location.getImageMediumPath() != null)
                    DirectApplication.imageLoader.displayImage(
                            Service.getAssetsPath(getContext()) + location.getImageMediumPath(),
                            imageView
                    );
                tableLayout.addView(locationItem);
            }

            if (hasBusinessName(loyaltyCard))
                businessNameTextView.setText(loyaltyCard.getBusinessName());
            else
                businessNameTextView.setVisibility(View.GONE);

            if (hasPoints(loyaltyCard)){
                pointsTextView.setText(formatter.format(loyaltyCard.getPoints()));
                pointsTextView.setVisibility(View.VISIBLE);
                pointsTextViewLabel.setVisibility(View.VISIBLE);
            } else {
                pointsTextView.setVisibility(View.GONE);
                pointsTextViewLabel.setVisibility(View.GONE);
            }
            if (hasOrdersCount(loyaltyCard)) {
                discountsSumTextView.setText(String.valueOf(loyaltyCard.getOrdersCount()));
                discountsSumTextView.setVisibility(View.VISIBLE);
                discountsSumTextViewLabel.setVisibility(View.VISIBLE);
                discountsSumTextViewLabel.setText(getString(R.string.loyalty_card_orders_counts));
            } else {
                discountsSumTextView.setVisibility(View.GONE);
                discountsSumTextViewLabel.setVisibility(View.GONE);
            }
            if ( hasNameOrLocationToShow(loyaltyCard)
                    && (hasPoints(loyaltyCard) || hasOrdersCount(loyaltyCard)))
                loyaltyCardTableLayout.addView(innerView);
        }
    }

    /**
     * Treats the two fixed names "Biznes podstawowy" and "Basic business" as having no name. Null
     * or any other name counts as a business name.
     */
    public final boolean hasBusinessName(LoyaltyCard loyaltyCard) {
        return !"Biznes podstawowy".equals(loyaltyCard.getBusinessName())
                && !"Basic business".equals(loyaltyCard.getBusinessName());
    }

    /**
     * True if the card has a business name or at least one location.
     */
    public final boolean hasNameOrLocationToShow(LoyaltyCard loyaltyCard) {
        return hasBusinessName(loyaltyCard)
                || !loyaltyCard.getLocations().isEmpty();
    }

    /**
     * Points show only when the types include count_points, credit or subscription; null types
     * means no points.
     */
    public final boolean hasPoints(LoyaltyCard loyaltyCard) {
        return loyaltyCard.getTypes() != null
                && (loyaltyCard.getTypes().contains(LoyaltyCardType.count_points)
                || loyaltyCard.getTypes().contains(LoyaltyCardType.credit)
                || loyaltyCard.getTypes().contains(LoyaltyCardType.subscription)
        );
    }

    /**
     * An orders count of zero or less hides the orders count and its label.
     */
    public final boolean hasOrdersCount(LoyaltyCard loyaltyCard) {
        return loyaltyCard.getOrdersCount() > 0;
    }

    /**
     * Opens the barcode dialog with the points in its "points" argument and linked back to this
     * fragment; nothing shows without a fragment manager.
     */
    public void showAddedPointsDialog(double points) {
        BarcodeDialogFragment fragment = new BarcodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("points", points);
        fragment.setArguments(bundle);
        fragment.setLoyaltyCardFragment(this);
        if (getFragmentManager() != null)
            fragment.show(getFragmentManager(), BarcodeDialogFragment.class.getName());
    }

    /**
     * Opens the same dialog without arguments; onViewCreated also calls this when openScanner is
     * set.
     */
    @OnClick(R.id.btn_add_points)
    public void addPoints() {
        BarcodeDialogFragment fragment = new BarcodeDialogFragment();
        fragment.setLoyaltyCardFragment(this);
        if (getFragmentManager() != null)
            fragment.show(getFragmentManager(), BarcodeDialogFragment.class.getName());
    }

    @OnClick(R.id.btn_info)
    public void info() {
        DialogFragment infoCardDialogFragment = new InfoCardDialogFragment();
        if (getFragmentManager() != null)
            infoCardDialogFragment.show(getFragmentManager(), InfoCardDialogFragment.class.getName());
    }

    @Override
    public void onLogged() {
        if (getDirectActivity().getMainFragment() != null)
            getDirectActivity().getMainFragment().onBrowseClick();
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        getDirectActivity().checkTokenExpired(code);
    }

    public void setOpenScanner(boolean openScanner) {
        this.openScanner = openScanner;
    }

    /**
     * Profile failures that carry a server message are ignored.
     */
    @Override
    public void failed(String message, String code) { }

    /**
     * Copies the fetched name and phone onto the activity's client, saves that client as JSON in
     * shared preferences under the app_name string as key, then asks for a phone number if the
     * client has none.
     */
    @Override
    public void userFetched(Client client) {
        if (client != null) {
            Client activityClient = getDirectActivity().getClient();
            activityClient.setName(client.getName());
            activityClient.setPhone(client.getPhone());
            getDirectActivity().setClient(activityClient);
            getDirectActivity().getSharedPreferences(DirectApplication.class.getName(), Activity.MODE_PRIVATE)
                    .edit()
                    .putString(getString(R.string.app_name), Service.getInstance().getGson().toJson(activityClient))
                    .apply();
            // askUser is set after the dialog is shown, so later fetches do not prompt again.
            if (!askUser && TextUtils.isEmpty(activityClient.getPhone())) {
                editPhone();
                askUser = true;
            }
        }
    }

    @Override
    public void failure(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    /**
     * Refetches the profile, which comes back through userFetched; unlike fetchLoyaltyCard, this
     * path ignores askUser.
     */
    @Override
    public void userPhoneUpdated() {
        clientSubscription = Service.getInstance().getUser(getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
    }

    /**
     * Shows the phone dialog created for this fragment; nothing shows without a fragment manager.
     */
    public final void editPhone() {
        DialogFragment phoneNoDialogFragment = PhoneNoDialogFragment.getInstance(this);
        if (getFragmentManager() != null)
            phoneNoDialogFragment.show(getFragmentManager(), PhoneNoDialogFragment.class.getName());
    }
}
