/*
 * Builds a table-reservation form on the shared cart details layout: onCreateView hides the
 * summary, target card, delivery, invoice and payment rows and shows the date, time, guest count
 * and note. One Calendar holds the requested moment; both dialogs are given it with this fragment
 * as listener, and onDateSet and onTimeSet reformat the two labels from it. onAcceptClick checks
 * the guest count, builds a Reservation and sends it through Service.reserve with this fragment as
 * the OnReserve callback. The success callback clears the chosen location and cart and opens the
 * account and order details screens, while the failure callbacks turn error codes into snackbars.
 */
package com.galridex.galridex.cart;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.reservation.Reservation;
import com.galridex.galridex.api.interfaces.OnReserve;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.main.MyAccountFragment;
import com.galridex.galridex.main.history.OrderHistoryDetailsFragment;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReservationDetailsFragment extends DirectAbstractFragment
        implements OnAddressSelectedListener,
        OnDateSetListener, OnReserve {

    /**
     * Static and created once with the default locale: dates print as year-month-day digits and
     * times as 24-hour hours:minutes, so 9:05 pm shows as 21:05.
     */
    public static final SimpleDateFormat pickerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat pickerTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    @BindView(R.id.location_avatar)
    public ImageView locationAvatar;

    @BindView(R.id.location_name)
    public TextView locationName;

    @BindView(R.id.order_details_label)
    public TextView orderDetailsLabel;

    @BindView(R.id.delivery)
    public TextView deliveryTextView;

    @BindView(R.id.reservation_layout)
    public LinearLayout reservationLayout;

    @BindView(R.id.row_address)
    public LinearLayout deliveryLayout;

    @BindView(R.id.row_invoice)
    public View rowInvoice;

    @BindView(R.id.row_date)
    public LinearLayout rowDate;

    @BindView(R.id.row_time)
    public LinearLayout rowTime;

    @BindView(R.id.row_payment_form)
    public LinearLayout paymentForm;

    @BindView(R.id.invoice)
    public TextView invoiceTextView;

    @BindView(R.id.guests_count)
    public TextInputEditText guestsCountEditText;

    @BindView(R.id.note)
    public TextInputEditText noteEditText;

    @BindView(R.id.accept)
    public TextView acceptButton;

    @BindView(R.id.room_layout)
    public LinearLayout roomLayout;

    @BindView(R.id.room)
    public TextView roomTextView;

    @BindView(R.id.your_order)
    public TextView yourOrder;

    @BindView(R.id.reservation_date)
    public TextView reservationDateTextView;

    @BindView(R.id.reservation_time)
    public TextView reservationTimeTextView;

    /**
     * The root view, kept as the snackbar anchor for callbacks that arrive after creation.
     */
    public View view;
    public Address deliveryAddress = null;
    /**
     * Only its id is sent with a reservation, and only when it is set.
     */
    public Address invoiceAddress = null;
    /**
     * Created with the fragment, so it starts at the current moment; it feeds both labels, the
     * dialogs, the date dialog's minimum and the reservation's requested time.
     */
    public Calendar calendar = Calendar.getInstance();
    public DateDialog dateDialog;
    public TimeDialog timeDialog;

    /**
     * Each typed or pasted chunk, src from start to end, is replaced by what Utils.filterEmoji
     * returns for it. Returning null here would keep the input unchanged.
     */
    public InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start,
                                   int end, Spanned dst, int dstart, int dend) {

            return Utils.filterEmoji(src.subSequence(start, end));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before any of the field access below.
        view = inflater.inflate(R.layout.fragment_cart_details, container, false);
        ButterKnife.bind(this, view);

        // With no location, the name and avatar keep the layout's defaults.
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();

        if (bistroLocation != null) {
            locationName.setText(bistroLocation.getName());

            // The image URL is the service-wide assets path joined with the location's medium
            // image path.
            DirectApplication.imageLoader.displayImage(Service.getAssetsPath(getContext()) + bistroLocation.getImageMediumPath(), locationAvatar);
        }

        // These two sections belong to the cart flow and are not used by a reservation.
        view.findViewById(R.id.summary).setVisibility(View.GONE);
        view.findViewById(R.id.target_cardview).setVisibility(View.GONE);

        // Emoji filtering runs before the length cap; the guest field takes at most 3 characters,
        // and its numeric range is checked again in onAcceptClick.
        noteEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(200)});
        guestsCountEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(3)});

        orderDetailsLabel.setText(getString(R.string.order_details_reservation));
        acceptButton.setText(getString(R.string.cart_details_reserve));
        reservationLayout.setVisibility(View.VISIBLE);
        deliveryLayout.setVisibility(View.GONE);
        rowInvoice.setVisibility(View.GONE);
        rowDate.setVisibility(View.VISIBLE);
        rowTime.setVisibility(View.VISIBLE);
        paymentForm.setVisibility(View.GONE);

        // Both labels show the calendar's starting time until a dialog reports a change.
        onDateSet();

        onTimeSet();

        // The room row appears only when the room, the table and the room name are all present,
        // reading for example Terrace, Table 4.
        if(getRoom() != null && getTable() != null && getRoom().getName() != null) {
            roomLayout.setVisibility(View.VISIBLE);
            roomTextView.setText(getRoom().getName() + ", " + getTable().getFullName());
        } else {
            roomLayout.setVisibility(View.GONE);
        }

        // Dialogs are created once per view and reused by every date and time click.
        dateDialog = new DateDialog();
        timeDialog = new TimeDialog();
        timeDialog.setInterval(false);

        reservationDateTextView.setText(pickerFormat.format(calendar.getTime()));
        reservationTimeTextView.setText(pickerTimeFormat.format(calendar.getTime()));

        dateDialog.setListener(this, calendar);
        timeDialog.setListener(this, calendar);

        // Uses the calendar's time at view creation as the lower bound handed to the date dialog.
        dateDialog.setMinDate(calendar.getTimeInMillis());

        return view;
    }

    @Override
    public void onDateSet() {

        reservationDateTextView.setText(pickerFormat.format(calendar.getTime()));
    }

    @Override
    public void onTimeSet() {

        reservationTimeTextView.setText(pickerTimeFormat.format(calendar.getTime()));
    }

    /**
     * Opens the date dialog on a fresh transaction; the dialog reports back through the listener
     * set in onCreateView.
     */
    @OnClick(R.id.reservation_date)
    public void onReservationDateClick() {

        // When the fragment is detached there is no fragment manager, and the tap does nothing.
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            dateDialog.show(fragmentTransaction, dateDialog.getTag());
        }
    }

    @OnClick(R.id.reservation_time)
    public void onReservationTimeClick() {

        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            timeDialog.show(fragmentTransaction, timeDialog.getTag());
        }
    }


    /**
     * Stores the address for its type and shows it on four lines: the name, the full street, the
     * post code and city, then the phone.
     */
    @Override
    public void onAddressSelected(Address address, CartAddressListFragment.CartAddressSelectType type) {

        if (CartAddressListFragment.CartAddressSelectType.delivery == type) {
            deliveryAddress = address;

            String text = deliveryAddress.getName() + "\n" +
                    deliveryAddress.getFullStreet() + "\n" +
                    deliveryAddress.getPostCode() + " " +
                    deliveryAddress.getCity() + "\n" +
                    deliveryAddress.getPhone();

            deliveryTextView.setText(text);

        } else if (CartAddressListFragment.CartAddressSelectType.invoice == type) {
            invoiceAddress = address;

            String text = invoiceAddress.getName() + "\n" +
                    invoiceAddress.getFullStreet() + "\n" +
                    invoiceAddress.getPostCode() + " " +
                    invoiceAddress.getCity() + "\n" +
                    invoiceAddress.getPhone();

            invoiceTextView.setText(text);
        }
    }

    /**
     * Clears both the stored address and its label for that type; other types are ignored.
     */
    @Override
    public void onAddressUnselect(CartAddressListFragment.CartAddressSelectType type) {

        if (CartAddressListFragment.CartAddressSelectType.delivery == type) {
            deliveryAddress = null;
            deliveryTextView.setText(null);

        } else if (CartAddressListFragment.CartAddressSelectType.invoice == type) {
            invoiceAddress = null;
            invoiceTextView.setText(null);
        }
    }

    /**
     * Only shows a long snackbar; neither stored address changes.
     */
    @Override
    public void onAddressWithoutNipSelected() {

        getDirectApp().makeSnackbar(view, getString(R.string.cannot_choose_address_without_nip), Snackbar.LENGTH_LONG);
    }

    @OnClick(R.id.delivery)
    public void onDeliveryClick() {

        // The list fragment gets the current choice and reports back to this fragment as listener,
        // tagged with the delivery type.
        CartAddressListFragment cartAddressListFragment = new CartAddressListFragment();
        cartAddressListFragment.setOnAddressSelectedListener(this);
        cartAddressListFragment.setType(CartAddressListFragment.CartAddressSelectType.delivery);
        cartAddressListFragment.setPreviousAddress(deliveryAddress);

        getDirectActivity().addFragment(cartAddressListFragment);
    }

    @OnClick(R.id.invoice)
    public void onInvoiceClick() {

        CartAddressListFragment cartAddressListFragment = new CartAddressListFragment();
        cartAddressListFragment.setOnAddressSelectedListener(this);
        // Same flow as onDeliveryClick, but the result is tagged as invoice.
        cartAddressListFragment.setType(CartAddressListFragment.CartAddressSelectType.invoice);
        cartAddressListFragment.setPreviousAddress(invoiceAddress);

        getDirectActivity().addFragment(cartAddressListFragment);
    }

    @OnClick(R.id.accept)
    public void onAcceptClick() {

        // Without an activity or a client, the tap does nothing.
        if (getDirectActivity() != null) {
            Client client = getDirectActivity().getClient();

            if (client != null) {
                try {
                    Integer guestsCount;

                    // An empty field sends no guest count. Text that is not a number, or a number
                    // outside 0 to 100, raises NumberFormatException: "150" is rejected and "4"
                    // becomes 4.
                    if (!guestsCountEditText.getText().toString().isEmpty()) {
                        guestsCount = Integer.parseInt(guestsCountEditText.getText().toString());

                        if (guestsCount < 0 || guestsCount > 100) {
                            throw new NumberFormatException();
                        }
                    } else
                        guestsCount = null;

                    // An empty note is sent as null rather than as an empty string.
                    String note = noteEditText.getText().length() > 0 ? noteEditText.getText().toString() : null;

                    BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
                    Reservation reservation = new Reservation();

                    reservation.setGuestsCount(guestsCount);
                    reservation.setLocationId(bistroLocation.getId());
                    reservation.setNote(note);

                    if (invoiceAddress != null)
                        reservation.setInvoiceUserAddressId(invoiceAddress.getId());

                    // The requested time is whatever the calendar holds at the moment of the tap.
                    reservation.setRequestedAt(calendar.getTime());

                    // Keeps the request's subscription in the inherited field; the result comes
                    // back through successReservation or one of the failureReservation methods.
                    subscription = Service.getInstance().reserve(
                            reservation,
                            client,
                            AnchorUtils.getClientId(getDirectActivity()),
                            this);

                } catch (NumberFormatException ex) {
                    ex.toString();
                    // Snackbars need the application; if it is gone, the error passes silently.
                    if (getDirectApp() != null)
                        getDirectApp().makeSnackbar(view, R.string.reservation_guests_error, Snackbar.LENGTH_SHORT);

                } catch (Exception e) {
                    // Any other failure while building or sending, such as a null location making
                    // getId throw, shows the generic error.
                    if (getDirectApp() != null)
                        getDirectApp().makeSnackbar(view, R.string.error, Snackbar.LENGTH_SHORT);
                    e.toString();
                }
            }
        }
    }

    @Override
    public void successReservation(Reservation reservation) {

        // A null reservation is treated as nothing to show.
        if (getDirectApp() != null && reservation != null) {

            getDirectApp().makeSnackbar(view, R.string.reservation_details_success, Snackbar.LENGTH_LONG);

            // Order matters: the location and cart are cleared and the back stack emptied before
            // the new screens are added, so they start from a clean stack.
            getDirectActivity().setBistroLocation(null);

            getDirectActivity().setCurrentCart(null);

            getDirectActivity().clearFragmentsBackStack();

            getDirectActivity().removeCategoriesFragmentFromLeftFrame(getDirectActivity().getSupportFragmentManager());

            // Order details are added after the account screen so they sit on top of it, opened by
            // the reservation's id.
            getDirectActivity().addFragment(new MyAccountFragment());

            OrderHistoryDetailsFragment orderHistoryDetails = new OrderHistoryDetailsFragment();

            orderHistoryDetails.setUUID(reservation.getId());

            getDirectActivity().addFragment(orderHistoryDetails);

            getDirectActivity().setVisibleOfCartButton(View.GONE);
        }
    }

    @Override
    public void failureReservation(Throwable ex) {

        // A transport-level failure shows a connection error snackbar, whatever the cause.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void failureReservation(String code, String error) {

        // checkTokenError handles token codes itself. Every other code maps to one snackbar: both
        // offset codes share one text, and unknown codes fall back to the generic error.
        if (!checkTokenError(code)) {
            if ("pending_cart_error".equals(code) ||
                    "pending_cart".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.pending_cart, Snackbar.LENGTH_SHORT);

            } else if ("location_closed".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.location_closed_error, Snackbar.LENGTH_SHORT);

            } else if ("offset_too_short".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.cart_details_offset_wrong, Snackbar.LENGTH_SHORT);

            } else if ("offset_too_large".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.cart_details_offset_wrong, Snackbar.LENGTH_SHORT);

            } else if ("no_hours".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.cart_details_no_hours, Snackbar.LENGTH_SHORT);

            } else if ("no_carts_error".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.no_cart_error, Snackbar.LENGTH_SHORT);

            } else if ("accepted_item_error".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, getAcceptedItemErrorId(), Snackbar.LENGTH_SHORT);
            } else if ("blocked_client".equals(code)) {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.blocked_client, Snackbar.LENGTH_SHORT);
            } else {
                if (getDirectApp() != null)
                    getDirectApp().makeSnackbar(view, R.string.error, Snackbar.LENGTH_SHORT);
            }

        }
    }

    @Override
    public void checkExpiredToken(String message, String code) {

        // Only the code is forwarded; the activity decides what an expired token means.
        getDirectActivity().checkTokenExpired(code);
    }

    /**
     * In-restaurant mode gets its own wording; every other mode shares the general one.
     */
    public final int getAcceptedItemErrorId() {
        return mode == DirectMode.in_restaurant ? R.string.accepted_item_error_in_restaurant : R.string.accepted_item_error;
    }
}
