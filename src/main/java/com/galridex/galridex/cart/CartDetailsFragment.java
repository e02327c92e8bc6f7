/*
 * Runs the checkout screen for the current cart. It lists the cart's items and totals and lets the
 * user pick an order mode, payment type, delivery and invoice addresses, date and time, a note and
 * a guest count. Most choices are written straight into the activity's cart session, which the
 * spinner listeners, refreshSum, setData and the checkout calls all read, so the session is the
 * state they share. Choosing a mode changes which rows are visible, clears addresses the mode does
 * not use and recomputes the time limits. Accept starts one of three checkout calls depending on
 * the payment type. After an online or Google Pay payment screen returns, the cart is polled for
 * up to ten seconds, and handleP24Result then moves to the order history or switches the screen to
 * cancel-payment.
 */
package com.galridex.galridex.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.GooglePayCallback;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.OnlinePayment;
import com.galridex.galridex.api.beans.cart.card_item_ingredient.CartItemIngredient;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.delivery.DeliveryCost;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.direct.DirectSetting;
import com.galridex.galridex.api.beans.locations.direct.DirectWorkingHours;
import com.galridex.galridex.api.beans.locations.direct.WorkingTime;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartGPayPulled;
import com.galridex.galridex.api.interfaces.OnCartOnlinePulled;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnDeliveryCostPulled;
import com.galridex.galridex.api.interfaces.OnOnlineCartPaymentCanceled;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.cart.CartAddressListFragment.CartAddressSelectType;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.galridex.galridex.main.MyAccountFragment;
import com.galridex.galridex.main.history.OrderHistoryDetailsFragment;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.przelewy24.p24lib.c.a;
import pl.przelewy24.p24lib.google_pay.GooglePayActivity;
import pl.przelewy24.p24lib.google_pay.GooglePayParams;
import pl.przelewy24.p24lib.google_pay.GooglePayResult;
import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.TransferResult;
import pl.przelewy24.p24lib.transfer.direct.TransactionParams;
import pl.przelewy24.p24lib.transfer.direct.TrnDirectParams;

/**
 * Acts as the listener for address choice, date and time dialogs, online and Google Pay checkout
 * replies, delivery cost replies and payment cancellation. The fields mode and subscription and
 * the methods getRoom, getTable and checkTokenError are used here but come from
 * DirectAbstractFragment, because this class does not declare them. Each Service call stores its
 * handle in subscription, replacing the previous one.
 */
public class CartDetailsFragment extends DirectAbstractFragment
        implements OnAddressSelectedListener, OnDateSetListener, OnCartOnlinePulled, OnDeliveryCostPulled, OnCartGPayPulled, OnOnlineCartPaymentCanceled {

    /**
     * Used by onDateSet to format the session's reservation date as year-month-day. Locale.US
     * keeps the digits and separators the same whatever the device locale is. The formatter is
     * static, so all instances share it.
     */
    public static final SimpleDateFormat pickerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Used by onTimeSet for 24-hour clock text. For example, 9:05 in the evening shows as 21:05.
     */
    public static final SimpleDateFormat pickerTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * ButterKnife.bind in onCreateView fills these view fields. They are null until that call, so
     * any method that touches them must run after the view is created.
     */
    @BindView(R.id.delivery_title)
    public TextView deliveryLabel;

    @BindView(R.id.delivery_value)
    public TextView deliveryValue;

    @BindView(R.id.discount_value)
    public TextView discountValue;

    @BindView(R.id.discount_title)
    public TextView discountLabel;

    /**
     * Holds the guest count and reservation fields. Only the reservation branch of
     * targetSelectedListener makes it visible.
     */
    @BindView(R.id.reservation_layout)
    public LinearLayout reservationLayout;

    @BindView(R.id.row_date)
    public LinearLayout rowDate;

    @BindView(R.id.row_time)
    public LinearLayout rowTime;

    /**
     * The delivery address row. It is visible only in delivery and catering modes, which are the
     * modes validateAcceptCart checks for a delivery address.
     */
    @BindView(R.id.row_address)
    public LinearLayout deliveryLayout;

    @BindView(R.id.min_delivery_price_title)
    public TextView minDeliveryOrderPriceLabel;

    @BindView(R.id.min_delivery_price_value)
    public TextView minDeliveryOrderPriceValue;

    /**
     * Visible only in delivery mode. onAcceptClick reads the state of its checkbox.
     */
    @BindView(R.id.delivery_no_contact_container)
    public LinearLayout deliveryNoContactLayout;

    @BindView(R.id.checkbox_delivery_no_contact)
    public CheckBox deliveryNoContact;

    @BindView(R.id.location_avatar)
    public ImageView locationAvatar;

    @BindView(R.id.location_name)
    public TextView locationName;

    @BindView(R.id.order_details_label)
    public TextView orderDetailsLabel;

    /**
     * These three containers are switched together. The cart status, the payment result and
     * payment cancellation decide which one is shown.
     */
    @BindView(R.id.accept_container)
    public CardView acceptContainer;

    @BindView(R.id.cancel_payment_container)
    public CardView cancelPaymentContainer;

    @BindView(R.id.target_cardview)
    public CardView targetCardView;

    @BindView(R.id.pay_again_container)
    public CardView payAgainContainer;

    @BindView(R.id.target)
    public Spinner targetSpinner;

    @BindView(R.id.reservation_date)
    public TextView reservationDateTextView;

    @BindView(R.id.reservation_time)
    public TextView reservationTimeTextView;

    @BindView(R.id.list_item)
    public TableLayout tableLayout;

    @BindView(R.id.delivery)
    public TextView deliveryTextView;

    @BindView(R.id.guest_label)
    public TextInputLayout guestsTextInputLayout;

    @BindView(R.id.invoice)
    public TextView invoiceTextView;

    @BindView(R.id.your_order)
    public TextView orderTextView;

    @BindView(R.id.note_label)
    public TextInputLayout noteTextInputLayout;

    @BindView(R.id.order_separator)
    public View orderSeparator;

    @BindView(R.id.guests_count)
    public TextInputEditText guestsCountEditText;

    @BindView(R.id.note)
    public TextInputEditText noteEditText;

    @BindView(R.id.summary)
    public CardView summaryCardView;

    @BindView(R.id.accept)
    public TextView accept;

    @BindView(R.id.cancel_payment)
    public TextView cancelPayment;

    @BindView(R.id.pay_again)
    public TextView payAgain;

    @BindView(R.id.sum)
    public TextView sum;

    @BindView(R.id.payment_type)
    public Spinner paymentTypeSpinner;

    @BindView(R.id.room_layout)
    public LinearLayout roomLayout;

    @BindView(R.id.room)
    public TextView roomTextView;

    /**
     * The inflated root view. Every snackbar in this class uses it as its anchor.
     */
    public View view;

    /**
     * Created in onCreateView. setRangeForTimePicker, setTimeAndValidReservationCalendar and
     * setDateAndValidReservationCalendar call into these dialogs, so they rely on both being
     * non-null by then.
     */
    public TimeDialog timeDialog;

    public DateDialog dateDialog;

    /**
     * setAvailableModes fills this list. It is passed to the TargetSpinnerAdapter as the source of
     * the mode choices.
     */
    public final List<DirectMode> availableModes = new ArrayList<>();

    /**
     * Runs when a mode is chosen in the target spinner. It stores the mode in both this fragment
     * and the session, resets the order time, applies the per-mode layout, then rebinds the fields
     * and recomputes the totals.
     */
    public final OnItemSelectedListener targetSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The fragment's mode field is what validateAcceptCart, onTimeSet, onAcceptClick and
            // the error handlers read. Assigning it here keeps them in step with the spinner.
            mode = (DirectMode) parent.getItemAtPosition(position);
            getDirectActivity().getCartSession().setMode(mode);
            ((TargetSpinnerAdapter)targetSpinner.getAdapter()).setSelectedItem(position);

            // Every mode change resets the session time to now plus 15 minutes, so any time picked
            // before is dropped. For example, choosing a mode at 12:50 sets 13:05. In delivery,
            // preorder and takeout, onTimeSet then shows the description text, because 15 minutes
            // is inside its 30-minute window.
            Calendar defaultTime = Calendar.getInstance();
            defaultTime.add(Calendar.MINUTE, 15);
            getDirectActivity().getCartSession().getReservationCalendar().setTime(defaultTime.getTime());

            // Each branch sets the visibility of the reservation, address, date, time and
            // no-contact rows. Delivery and catering keep the session addresses. Every other mode
            // sets both addresses to null.
            switch (mode) {
                case delivery:
                    // Clamps the just-reset time to the delivery closing time and sets the time
                    // picker's limits.
                    setRangeForTimePicker(DirectMode.delivery);
                    reservationLayout.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.VISIBLE);
                    rowDate.setVisibility(View.GONE);
                    rowTime.setVisibility(View.VISIBLE);
                    deliveryNoContactLayout.setVisibility(View.VISIBLE);
                    // The delivery cost is requested only when none is cached and an address is
                    // already chosen. The reply reaches successDeliveryCost or a
                    // failureDeliveryCost method, and both call refreshSum.
                    if (getDirectActivity().getCartSession().getDeliveryCost() == null && getDirectActivity().getCartSession().getDeliveryAddress() != null) {
                        refreshDeliveryCost(getDirectActivity().getCartSession().getDeliveryAddress());
                    }
                    break;
                case preorder:
                    setRangeForTimePicker(DirectMode.preorder);
                    reservationLayout.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.GONE);
                    rowDate.setVisibility(View.GONE);
                    rowTime.setVisibility(View.VISIBLE);

                    // Preorder uses no address, so both session addresses are cleared. setData
                    // below then shows empty address labels.
                    getDirectActivity().getCartSession().setDeliveryAddress(null);
                    getDirectActivity().getCartSession().setInvoiceAddress(null);
                    deliveryNoContactLayout.setVisibility(View.GONE);
                    break;
                case takeout:
                    setRangeForTimePicker(DirectMode.takeout);
                    reservationLayout.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.GONE);
                    rowDate.setVisibility(View.GONE);
                    rowTime.setVisibility(View.VISIBLE);

                    getDirectActivity().getCartSession().setDeliveryAddress(null);
                    getDirectActivity().getCartSession().setInvoiceAddress(null);
                    deliveryNoContactLayout.setVisibility(View.GONE);
                    break;
                // No time range is set for in-restaurant orders, because the date and time rows
                // are hidden.
                case in_restaurant:
                    deliveryLayout.setVisibility(View.GONE);
                    rowDate.setVisibility(View.GONE);
                    rowTime.setVisibility(View.GONE);
                    reservationLayout.setVisibility(View.GONE);

                    getDirectActivity().getCartSession().setDeliveryAddress(null);
                    getDirectActivity().getCartSession().setInvoiceAddress(null);
                    deliveryNoContactLayout.setVisibility(View.GONE);
                    break;
                // Reservation shows the date, time and reservation rows, but it sets no time
                // limits, so the picker keeps whatever limits it had before.
                case reservation:
                    reservationLayout.setVisibility(View.VISIBLE);
                    deliveryLayout.setVisibility(View.GONE);
                    rowDate.setVisibility(View.VISIBLE);
                    rowTime.setVisibility(View.VISIBLE);

                    getDirectActivity().getCartSession().setDeliveryAddress(null);
                    getDirectActivity().getCartSession().setInvoiceAddress(null);
                    deliveryNoContactLayout.setVisibility(View.GONE);
                    break;
                case catering:
                    // Catering takes its date window from the catering target times rather than
                    // from the closing hour. It also overwrites the session time that was just
                    // reset above.
                    setDateAndValidReservationCalendar();
                    reservationLayout.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.VISIBLE);
                    rowDate.setVisibility(View.VISIBLE);
                    rowTime.setVisibility(View.VISIBLE);
                    deliveryNoContactLayout.setVisibility(View.GONE);
                    // Catering uses the same cost rule as delivery: it fetches only when no cost
                    // is cached and an address is set.
                    if (getDirectActivity().getCartSession().getDeliveryCost() == null && getDirectActivity().getCartSession().getDeliveryAddress() != null) {
                        refreshDeliveryCost(getDirectActivity().getCartSession().getDeliveryAddress());
                    }
                    break;
            }

            // setData runs after the mode's branch, so the address labels show the addresses the
            // order carries, and the note and guest fields reflect the current session.
            setData();

            // Recomputes the totals after the branch. The cached delivery cost in the session
            // decides whether the delivery line appears.
            refreshSum(getDirectActivity().getBistroLocation());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Stores the chosen payment type in the session. onAcceptClick reads it from there to decide
     * which checkout call to make.
     */
    public final OnItemSelectedListener paymentTypeSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            PaymentType type = (PaymentType) parent.getItemAtPosition(position);
            ((PaymentTypeSpinnerAdapter)paymentTypeSpinner.getAdapter()).setSelectedItem(position);
            getDirectActivity().getCartSession().setPaymentType(type);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Copies the guest field into the session after each edit. The length filter in onCreateView
     * caps input at 3 characters, so parsed values run up to 999. For example, "007" is stored as
     * 7.
     */
    public final TextWatcher guestTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            try {
                getDirectActivity().getCartSession().setGuestCount(Integer.parseInt(s.toString()));
            } catch (NumberFormatException e) {
                // empty or non-numeric input keeps the previous guest count
            }
        }
    };

    /**
     * Copies the note into the session after each edit. These watchers are attached after the
     * first setData in onCreateView. Later setData calls, from the target listener, fire them and
     * write the same values back into the session.
     */
    public final TextWatcher noteTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            getDirectActivity().getCartSession().setNote(s.toString());
        }
    };

    /**
     * By the InputFilter contract, the returned text replaces the inserted range source[start,
     * end). Here that range goes through Utils.filterEmoji, and its result becomes the
     * replacement.
     */
    public final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        return Utils.filterEmoji(source.subSequence(start, end));
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CartDetailsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order: bind the views, show the totals and location header,
     * build the item rows, set up the mode chooser or the in-restaurant layout, bind the session
     * fields, set up payment, set the date and time labels, show the room row, create the dialogs,
     * attach the watchers, refresh the delivery cost, and apply the processing state.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart_details, container, false);
        ButterKnife.bind(this, view);
        // A retained instance keeps its fields, such as the mode, across configuration changes.
        // The view hierarchy is still inflated again each time.
        setRetainInstance(true);

        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        refreshSum(bistroLocation);

        locationName.setText(bistroLocation != null ? bistroLocation.getName() : "");

        // Filters run in array order, so emoji filtering happens before the length cap. The note
        // is capped at 200 characters and the guest count at 3.
        noteEditText.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(200) });
        guestsCountEditText.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(3) });

        if (bistroLocation != null) {
            DirectApplication.imageLoader.displayImage(Service.getAssetsPath(getContext()) + bistroLocation.getImageMediumPath(), locationAvatar);
        }

        // Rows are built only when the cart has an item list. The table is emptied first, so a row
        // is never added twice.
        if (getDirectActivity().getCurrentCart().getCartItems() != null) {
            // The heading is the your_order string, a " - " separator and the item count. For
            // example, a cart with 3 items shows the label followed by " - 3".
            orderTextView.setText(String.format(Locale.getDefault(), "%s - %d", getString(R.string.your_order), getDirectActivity().getCurrentCart().getCartItemSize()));
            tableLayout.removeAllViews();

            for (CartItemSet cartItem : getDirectActivity().getCurrentCart().getCartItems()) {
                final View tableRow = inflater.inflate(R.layout.item_row, null);
                ((TextView) tableRow.findViewById(R.id.item_name)).setText(cartItem.getNameWithQuantity());

                // The price needs the location's currency, so the price view is left unset when
                // there is no location.
                if (bistroLocation != null) {
                    ((TextView) tableRow.findViewById(R.id.item_price)).setText(Utils.getMoneyString(cartItem.getGrossPriceTotal(), bistroLocation.getCurrency()));
                }

                ((TextView) tableRow.findViewById(R.id.item_type)).setText(cartItem.getSizeName());

                // Builds one line per ingredient, such as "   + 2x " followed by the name. When
                // the ingredient's gross total is above zero, a space and its money string are
                // added. Zero or negative totals are listed without a price.
                StringBuilder additionalInfo = new StringBuilder();
                if (cartItem.getIngredients() != null && bistroLocation != null) {
                    for (CartItemIngredient ingredient : cartItem.getIngredients()) {
                        if (ingredient.getGrossPriceTotal() <= 0) {
                            additionalInfo.append("   + ").append(ingredient.getQuantity()).append("x ").append(ingredient.getIngredientName()).append("\n");
                        } else {
                            additionalInfo.append("   + ").append(ingredient.getQuantity()).append("x ").append(ingredient.getIngredientName()).append(" ").append(Utils.getMoneyString(ingredient.getGrossPriceTotal(), bistroLocation.getCurrency())).append("\n");
                        }
                    }
                }

                // When there is no ingredient text, the view is hidden so the row does not keep an
                // empty line.
                if (additionalInfo.length() > 0) {
                    ((TextView) tableRow.findViewById(R.id.ingredients)).setText(additionalInfo.toString());
                } else {
                    tableRow.findViewById(R.id.ingredients).setVisibility(View.GONE);
                }

                tableLayout.addView(tableRow);
            }
        }

        // Not an in-restaurant order, so the mode chooser is built from availableModes.
        if (DirectMode.in_restaurant != mode) {
            setAvailableModes();

            // target chooser
            TargetSpinnerAdapter spinnerAdapter = new TargetSpinnerAdapter(getDirectActivity(), R.layout.spinner_item, availableModes);
            targetSpinner.setAdapter(spinnerAdapter);
            targetSpinner.setOnItemSelectedListener(targetSelectedListener);
            // The session mode overrides the fragment mode unless the session holds in_restaurant.
            // For example, fragment mode takeout with session mode delivery selects delivery's
            // position. indexOf returns -1 when the mode is not in the list.
            int position = spinnerAdapter.getModeList().indexOf(mode);
            if (getDirectActivity().getCartSession().getMode() != DirectMode.in_restaurant) {
                position = spinnerAdapter.getModeList().indexOf(getDirectActivity().getCartSession().getMode());
            }
            targetSpinner.setSelection(position);
            spinnerAdapter.setSelectedItem(position);
        } else {
            targetCardView.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            reservationLayout.setVisibility(View.GONE);
            rowDate.setVisibility(View.GONE);
            rowTime.setVisibility(View.GONE);

            getDirectActivity().getCartSession().setMode(DirectMode.in_restaurant);
            refreshSum(getDirectActivity().getBistroLocation());
        }

        // Copies the session addresses, note and guest count into the views.
        setData();

        refreshPaymentType();

        // Both labels are filled from the session calendar, so they are correct before any dialog
        // is opened.
        onDateSet();
        onTimeSet();

        // The room row appears only when the room, the table and the room's name are all present.
        // It reads as the room name, a comma and the table's full name.
        if (getRoom() == null || getTable() == null || getRoom().getName() == null) {
            roomLayout.setVisibility(View.GONE);
        } else {
            roomLayout.setVisibility(View.VISIBLE);
            roomTextView.setText(getRoom().getName() + ", " + getTable().getFullName());
        }

        // Both dialogs get this fragment as listener and the session calendar. onDateSet and
        // onTimeSet take no arguments and reread that calendar.
        dateDialog = new DateDialog();
        dateDialog.setListener(this, getDirectActivity().getCartSession().getReservationCalendar());
        timeDialog = new TimeDialog();
        timeDialog.setListener(this, getDirectActivity().getCartSession().getReservationCalendar());

        noteEditText.addTextChangedListener(noteTextWatcher);
        guestsCountEditText.addTextChangedListener(guestTextWatcher);

        // Fetches the delivery cost again only when a cost is already cached and an address is
        // set, so the total reflects the current cart.
        if (getDirectActivity().getCartSession().getDeliveryCost() != null && getDirectActivity().getCartSession().getDeliveryAddress() != null) {
            refreshDeliveryCost(getDirectActivity().getCartSession().getDeliveryAddress());
        }

        // A cart with status "processing" shows only the cancel-payment button.
        // successOnlineCartPaymentCanceled sets the status back to "open" and brings the accept
        // button back.
        if ("processing".equals(getDirectActivity().getCartSession().getCart().getStatus())) {
            cancelPaymentContainer.setVisibility(View.VISIBLE);
            acceptContainer.setVisibility(View.GONE);
            payAgainContainer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Rebuilds the payment spinner from the location's payment types and selects the type held in
     * the session. It does nothing when there is no location.
     */
    public final void refreshPaymentType() {
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        if (bistroLocation != null) {
            List<PaymentType> paymentTypes = getPaymentTypes(bistroLocation);
            PaymentTypeSpinnerAdapter adapter = new PaymentTypeSpinnerAdapter(getDirectActivity(), R.layout.spinner_item, paymentTypes);
            paymentTypeSpinner.setAdapter(adapter);
            paymentTypeSpinner.setOnItemSelectedListener(paymentTypeSelectedListener);
            int position = Utils.getPaymentTypePosition(paymentTypes, getDirectActivity().getCartSession().getPaymentType());
            paymentTypeSpinner.setSelection(position);
            adapter.setSelectedItem(position);
        }
    }

    /**
     * Copies the location's list first, so removing entries does not change the setting itself.
     */
    public final List<PaymentType> getPaymentTypes(BistroLocation bistroLocation) {
        List<PaymentType> paymentTypes = new ArrayList<>(bistroLocation.getDirectSetting().getPaymentTypes());
        // Meal tickets are hidden from this list.
        paymentTypes.remove(PaymentType.meal_tickets);
        // Apple Pay is removed as well. ArrayList.remove(Object) drops only the first match and
        // changes nothing when the type is absent.
        paymentTypes.remove(PaymentType.apple_pay);
        return paymentTypes;
    }

    /**
     * Updates three independent parts: the total with the delivery line, the discount line and the
     * minimum delivery price line. Each part shows or hides its own label and value.
     */
    public final void refreshSum(BistroLocation bistroLocation) {
        // The delivery line shows only when there is a location, a cached cost, a direct setting
        // and delivery support. Example: a gross total of 50 with a cost of 8 gives a total of 58
        // and a delivery value of 8.
        if (bistroLocation != null && getDirectActivity().getCartSession().getDeliveryCost() != null && bistroLocation.getDirectSetting() != null && bistroLocation.hasDelivery()) {
            Double deliveryCost = getDirectActivity().getCartSession().getDeliveryCost();

            deliveryLabel.setVisibility(View.VISIBLE);
            deliveryValue.setVisibility(View.VISIBLE);
            // The null check above allows this unboxing. A cost of exactly 0 shows the free label,
            // and the total is then the cart's gross total.
            if (deliveryCost == 0) {
                sum.setText(Utils.getMoneyString(getDirectActivity().getCurrentCart().getGrossPriceTotal(), bistroLocation.getCurrency()));
                deliveryValue.setText(getString(R.string.delivery_free));
            } else {
                deliveryValue.setText(Utils.getMoneyString(deliveryCost, bistroLocation.getCurrency()));
                sum.setText(Utils.getMoneyString(getDirectActivity().getCurrentCart().getGrossPriceTotal() + deliveryCost, bistroLocation.getCurrency()));
            }
        } else {
            // Without a location, an empty currency string is passed to the money formatter.
            sum.setText(Utils.getMoneyString(getDirectActivity().getCurrentCart().getGrossPriceTotal(), bistroLocation != null ? bistroLocation.getCurrency() : ""));
            deliveryLabel.setVisibility(View.GONE);
            deliveryValue.setVisibility(View.GONE);
        }

        // The discount is only displayed here. The total above is the cart's gross total and is
        // not reduced by it.
        double discount = getDirectActivity().getCurrentCart().getDiscountValue();

        if (discount > 0) {
            discountLabel.setVisibility(View.VISIBLE);
            discountValue.setVisibility(View.VISIBLE);
            discountValue.setText(Utils.getMoneyString(discount, bistroLocation != null ? bistroLocation.getCurrency() : ""));
        } else {
            discountLabel.setVisibility(View.GONE);
            discountValue.setVisibility(View.GONE);
        }

        // Uses the same location conditions as the delivery line, but checks the cached minimum
        // delivery price instead of the cost.
        if (bistroLocation != null && getDirectActivity().getCartSession().getMinDeliveryOrderPrice() != null
                && bistroLocation.getDirectSetting() != null && bistroLocation.hasDelivery()) {
            Double minDeliveryOrderPrice = getDirectActivity().getCartSession().getMinDeliveryOrderPrice();

            minDeliveryOrderPriceLabel.setVisibility(View.VISIBLE);
            minDeliveryOrderPriceValue.setVisibility(View.VISIBLE);
            minDeliveryOrderPriceValue.setText(Utils.getMoneyString(minDeliveryOrderPrice, bistroLocation.getCurrency()));
        } else {
            minDeliveryOrderPriceLabel.setVisibility(View.GONE);
            minDeliveryOrderPriceValue.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the session into the views. A null address clears its label, and the guest count is
     * shown as a number; a count of 0 shows "0".
     */
    public final void setData() {
        bindAddress(deliveryTextView, getDirectActivity().getCartSession().getDeliveryAddress());
        bindAddress(invoiceTextView, getDirectActivity().getCartSession().getInvoiceAddress());
        noteEditText.setText(getDirectActivity().getCartSession().getNote());
        guestsCountEditText.setText(String.valueOf(getDirectActivity().getCartSession().getGuestCount()));
    }

    /**
     * Filters the location's modes into availableModes according to the current fragment mode.
     * Example: with modes delivery, takeout, reservation and in_restaurant, a null mode leaves
     * delivery and takeout, while reservation removes only reservation and keeps in_restaurant.
     * With no location or no mode list, availableModes is left as it was.
     */
    public final void setAvailableModes() {
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        if (bistroLocation != null && bistroLocation.getDirectSetting().getModes() != null) {
            availableModes.clear();
            List<DirectMode> modes = new ArrayList<>(bistroLocation.getDirectSetting().getModes());
            if (mode != null && mode == DirectMode.in_restaurant) {
                modes.remove(DirectMode.in_restaurant);
            } else if (mode != null && mode == DirectMode.reservation) {
                modes.remove(DirectMode.reservation);
            } else {
                modes.remove(DirectMode.reservation);
                modes.remove(DirectMode.in_restaurant);
            }
            availableModes.addAll(modes);
        }
    }

    /**
     * Works out the closing time for the given mode, either from today's working hours or from the
     * mode's negative max time, and passes it on to be clamped and set as the picker limits.
     */
    public final void setRangeForTimePicker(DirectMode mode) {
        DirectSetting setting = getDirectActivity().getBistroLocation().getDirectSetting();
        DirectWorkingHours hours = getDirectActivity().getBistroLocation().getDirectSetting().getWorkingHourForCurrentDay();

        // Without target times the method changes nothing, not even the picker's minimum time.
        if (setting.getTargetTimes() != null) {

            WorkingTime time = null;
            if (mode == DirectMode.preorder) {
                time = setting.getTargetTimes().getPreorder();
            } else if (mode == DirectMode.takeout) {
                time = setting.getTargetTimes().getTakeout();
            } else if (mode == DirectMode.delivery) {
                time = setting.getTargetTimes().getDelivery();
            }

            // Only a negative max time is used. It moves the close earlier by that many seconds.
            // Example: a close of 79200 s with a max time of -1800 gives 77,400,000 ms, which
            // reads as 21:30.
            long timeInMillis = 0;
            if (time != null && time.getMaxTime() != null && time.getMaxTime() < 0) {
                timeInMillis += time.getMaxTime() * 1000; //seconds to milliseconds
            }

            boolean nextDay = false;
            Calendar calendar = Calendar.getInstance();
            // The calendar is read in UTC so that a millisecond count from midnight comes back as
            // the same wall-clock hour and minute, whatever the device zone. Example: close at
            // 79200 s gives 79,200,000 ms, which reads as 22:00. A time counted from now is read
            // in the device's zone.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (hours != null) {
                timeInMillis += hours.getTimeClose() * 1000;
                // An opening time later than the closing time means hours that run past midnight.
                // For example, opening at 16:00 and closing at 02:00 sets nextDay.
                if (hours.getTimeOpen() > hours.getTimeClose()) {
                    nextDay = true;
                }
            } else if (timeInMillis != 0) {
                // With no working hours, the negative offset is applied to the current moment
                // instead. For example, -600 gives ten minutes before now, read in the device
                // zone.
                timeInMillis = timeInMillis + Calendar.getInstance().getTime().getTime();
                calendar.setTimeZone(TimeZone.getDefault());
            }

            // When neither source gives a value, a null calendar is passed, and only the minimum
            // time is set.
            if (timeInMillis != 0) {
                calendar.setTimeInMillis(timeInMillis);
            } else {
                calendar = null;
            }

            setTimeAndValidReservationCalendar(calendar, nextDay);
        }
    }

    /**
     * Sets the catering date window. The minimum is now plus the positive min time and min offset.
     * Example: a min time of 86400 and a min offset of 3600 give now plus 25 hours. The session
     * time is moved to that minimum.
     */
    public final void setDateAndValidReservationCalendar() {
        DirectSetting setting = getDirectActivity().getBistroLocation().getDirectSetting();

        if (setting != null && setting.getTargetTimes() != null) {
            WorkingTime target = setting.getTargetTimes().getCatering();

            // Without a catering target, the session time and the dialog limits are left as they
            // were.
            if (target == null) {
                return;
            }

            int timeInSeconds = 0;
            if (target.getMinTime() != null && target.getMinTime() > 0) {
                timeInSeconds += target.getMinTime();
            }

            if (target.getMinOffset() != null && target.getMinOffset()  > 0) {
                timeInSeconds += target.getMinOffset();
            }

            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.SECOND, timeInSeconds);

            getDirectActivity().getCartSession().getReservationCalendar().setTimeInMillis(minDate.getTimeInMillis());
            onDateSet();

            // The dialog's earliest selectable date is the same minimum as the session time, so
            // the dialog cannot start before it.
            dateDialog.setMinDate(minDate.getTimeInMillis());

            // The maximum is now plus the positive max time. It is set only when it comes later
            // than the minimum. For example, a max time of 0 gives a maximum of now, which is
            // never later than the minimum, so no maximum is set.
            timeInSeconds = 0;
            if (target.getMaxTime() != null && target.getMaxTime()  > 0) {
                timeInSeconds += target.getMaxTime();
            }

            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.SECOND, timeInSeconds);

            if (maxDate.compareTo(minDate) > 0) {
                dateDialog.setMaxDate(maxDate.getTimeInMillis());
            }

            // Catering dates can fall on any day, so both time limits are cleared and the label is
            // refreshed.
            timeDialog.setMaxTime(null, null);
            timeDialog.setMinTime(null, null);
            onTimeSet();
        }
    }


    /**
     * Clamps the session's order time to the closing time and sets the picker's max and min. The
     * hour is lowered only when it is past closing, and the minute only when the hour was at or
     * past closing. Example: close 22:00, chosen 23:15, so hour 23 > 22 and minute 15 > 0, and the
     * result is 22:00. With close 22:30 and chosen 22:45 the minute is lowered, giving 22:30.
     */
    public final void setTimeAndValidReservationCalendar(Calendar closeTime, boolean openTimeHigherThanCloseTime) {
        int currentOrderCalendarHour = getDirectActivity().getCartSession().getReservationCalendar().get(Calendar.HOUR_OF_DAY);
        int currentOrderCalendarMinute = getDirectActivity().getCartSession().getReservationCalendar().get(Calendar.MINUTE);

        if (closeTime != null) {
            int closeTimeHour = closeTime.get(Calendar.HOUR_OF_DAY);
            // For opening hours that run past midnight, the close hour becomes 24. HOUR_OF_DAY is
            // never above 23, so neither the hour clamp nor the minute clamp below can apply.
            if (openTimeHigherThanCloseTime) {
                closeTimeHour = 24;
            }

            // Lowers the hour only when the chosen hour is later than the close hour. For example,
            // with a close of 22 and a chosen 23, the hour becomes 22.
            if (closeTimeHour < currentOrderCalendarHour) {
                getDirectActivity().getCartSession().getReservationCalendar().set(Calendar.HOUR_OF_DAY, closeTimeHour);
            }

            int closeTimeMinute = closeTime.get(Calendar.MINUTE);
            // Lowers the minute only when the chosen minute passes the close minute and the hour
            // is at or past closing. For example, with a close of 22:30, a chosen 21:45 keeps its
            // minute because 22 > 21.
            if (closeTimeMinute < currentOrderCalendarMinute && closeTimeHour <= currentOrderCalendarHour) {
                getDirectActivity().getCartSession().getReservationCalendar().set(Calendar.MINUTE, closeTimeMinute);
            }

            // The picker's maximum is set even when the session time was not clamped.
            timeDialog.setMaxTime(closeTimeHour, closeTimeMinute);
        }

        // The minimum is always the current wall-clock time, including when no close time was
        // found.
        Calendar currentTime = Calendar.getInstance();
        timeDialog.setMinTime(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE));

        onTimeSet();
    }

    @Override
    public void onDateSet() {
        reservationDateTextView.setText(pickerFormat.format(getDirectActivity().getCartSession().getReservationCalendar().getTime()));
    }

    /**
     * Refreshes the time label from the session calendar. For delivery, preorder and takeout, a
     * time within 30 minutes of now shows the mode_delivery_description text instead of a clock
     * time.
     */
    @Override
    public void onTimeSet() {
        Calendar calendar = Calendar.getInstance();
        // 30 minutes in milliseconds, 1,800,000. The check uses the absolute difference, so times
        // up to 30 minutes before or after now both fall inside it.
        final long DELTA = 1000 * 60 * 30;

        // Example: now 12:00 with a chosen 12:15 shows the description text; a chosen 12:45 shows
        // "12:45".
        if ((mode == DirectMode.delivery || mode == DirectMode.preorder || mode == DirectMode.takeout) && Math.abs(getDirectActivity().getCartSession().getReservationCalendar().getTimeInMillis() - calendar.getTimeInMillis()) < DELTA) {
            reservationTimeTextView.setText(getText(R.string.mode_delivery_description));
        } else {
            reservationTimeTextView.setText(pickerTimeFormat.format(getDirectActivity().getCartSession().getReservationCalendar().getTime()));
        }
    }

    /**
     * Opens the date dialog in a new transaction. Nothing happens when getFragmentManager returns
     * null.
     */
    @OnClick(R.id.date_picker)
    public void onReservationDateClick() {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            dateDialog.show(transaction, dateDialog.getTag());
        }
    }

    @OnClick(R.id.time_picker)
    public void onReservationTimeClick() {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            timeDialog.show(transaction, timeDialog.getTag());
        }
    }

    /**
     * Handles a completed checkout. An in-restaurant order returns to the categories screen with
     * the same mode, room and table, so the guest can order again at the table. Any other order
     * clears the location and cart and opens that order's history details.
     */
    @Override
    public void successCart(Cart cart, BistroLocation bistroLocation, Room room, Table table) {
        DirectActivity activity = getDirectActivity();
        if (getDirectApp() != null && cart != null && activity != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_details_checkout_success, Snackbar.LENGTH_LONG);

            if (mode == DirectMode.in_restaurant) {
                activity.clearFragmentsBackStack();
                CategoriesFragment fragment = new CategoriesFragment();
                fragment.setMode(mode);
                fragment.setRoom(getRoom());
                fragment.setTable(getTable());
                activity.addFragment(fragment);
            } else {
                // The location and cart are cleared before navigating. The account screen is added
                // first and the order details after it, using the id of the cart returned by the
                // server.
                activity.setBistroLocation(null);
                activity.setCurrentCart(null);
                activity.clearFragmentsBackStack();
                activity.removeCategoriesFragmentFromLeftFrame(activity.getSupportFragmentManager());
                activity.addFragment(new MyAccountFragment());
                OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
                fragment.setUUID(cart.getId());
                activity.addFragment(fragment);

                activity.setVisibleOfCartButton(View.GONE);
            }
        }
        // The accept button is enabled again whatever the branch, including when the guard above
        // skipped everything.
        accept.setEnabled(true);
    }

    /**
     * Starts the online transfer screen only while the fragment is attached, because
     * startActivityForResult and getDirectActivity need an attached fragment.
     */
    @Override
    public void successOnlineCart(OnlinePayment onlinePayment, BistroLocation location) {
        if (isAdded()) {
            payP24(onlinePayment);
        }
    }

    /**
     * A server reply with no cart is reported as a generic error, and accept becomes usable again.
     */
    @Override
    public void emptyCart(BistroLocation bistroLocation, Room room, Table table) {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.error, Snackbar.LENGTH_SHORT);
        }
        accept.setEnabled(true);
    }

    @Override
    public void failureCartPulled(Throwable t, BistroLocation bistroLocation, Room room, Table table) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
        t.toString();
        accept.setEnabled(true);
    }

    /**
     * Maps each server error code to a message. Four codes about a missing or pending cart send
     * the user to the order history instead, and unknown codes fall through to emptyCart's generic
     * error. The accept button is enabled again on every path, including the token check.
     */
    @Override
    public void failureCartPulled(String errorCode, String errorType, BistroLocation bistroLocation, Room room, Table table) {
        // checkTokenError returns true when it has handled the code, so no further message is
        // shown.
        if (checkTokenError(errorCode)) {
            accept.setEnabled(true);
            return;
        }

        if ("accepted_item_error".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, getAcceptedItemErrorId(), Snackbar.LENGTH_SHORT);
            }
        } else if ("pending_cart_error".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.pending_cart, Snackbar.LENGTH_SHORT);
            }
        } else if ("missing_cart".equals(errorCode) || "cart_missing".equals(errorCode) || "pending_cart".equals(errorCode) || "no_carts_error".equals(errorCode)) {
            showCartHistory();
        } else if ("location_closed".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.location_closed_error, Snackbar.LENGTH_SHORT);
            }
        } else if ("card_expired".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.loyalty_card_expired, Snackbar.LENGTH_SHORT);
            }
        } else if ("offset_too_short".equals(errorCode)) {
            if (getDirectApp() != null) {
                // A catering order with a positive minimum special-order time gets a message that
                // includes that value. Every other case gets the generic offset message.
                if (DirectMode.catering == mode && bistroLocation != null && bistroLocation.getDirectSetting() != null && bistroLocation.getDirectSetting().getMinSpecialOrderTime() > 0) {
                    getDirectApp().makeSnackbar(view, getString(R.string.wrong_special_order_time, bistroLocation.getDirectSetting().getMinSpecialOrderTime()), Snackbar.LENGTH_LONG);
                } else {
                    getDirectApp().makeSnackbar(view, R.string.cart_details_offset_wrong, Snackbar.LENGTH_SHORT);
                }
            }
        } else if ("offset_too_large".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_offset_wrong, Snackbar.LENGTH_SHORT);
            }
        } else if ("no_hours".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_no_hours, Snackbar.LENGTH_SHORT);
            }
        } else if ("cart_price_low".equals(errorCode)) {
            // Chooses the most specific price message. A cached minimum delivery price above the
            // cart total comes first, then the location's minimal order price above the total,
            // then the plain message. Example: a minimum delivery price of 60 and a cart of 45
            // show the message with 60 in parentheses.
            if (getDirectApp() != null && bistroLocation != null && getDirectActivity() != null) {
                if (getDirectActivity().getCartSession() != null && getDirectActivity().getCartSession().getCart() != null) {
                    if (getDirectActivity().getCartSession().getMinDeliveryOrderPrice() != null && getDirectActivity().getCartSession().getMinDeliveryOrderPrice() > getDirectActivity().getCartSession().getCart().getGrossPriceTotal()) {
                        getDirectApp().makeSnackbar(view, String.format(Locale.getDefault(), "%s (%s)",
                                getDirectActivity().getString(R.string.cart_details_cart_price_low),
                                Utils.getMoneyString(getDirectActivity().getCartSession().getMinDeliveryOrderPrice(), bistroLocation.getCurrency())), Snackbar.LENGTH_SHORT);
                    } else if (bistroLocation.getMinimalOrderPrice() > getDirectActivity().getCartSession().getCart().getGrossPriceTotal()) {
                        getDirectApp().makeSnackbar(view, String.format(Locale.getDefault(), "%s (%s)",
                                getDirectActivity().getString(R.string.cart_details_cart_price_low),
                                Utils.getMoneyString(bistroLocation.getMinimalOrderPrice(), bistroLocation.getCurrency())), Snackbar.LENGTH_SHORT);
                    } else if (getDirectApp() != null) {
                        getDirectApp().makeSnackbar(view, R.string.cart_details_cart_price_low, Snackbar.LENGTH_SHORT);
                    }
                } else if (getDirectApp() != null) {
                    getDirectApp().makeSnackbar(view, R.string.cart_details_cart_price_low, Snackbar.LENGTH_SHORT);
                }
            } else if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_cart_price_low, Snackbar.LENGTH_SHORT);
            }
        } else if ("geocode_error".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_geo_code, Snackbar.LENGTH_SHORT);
            }
        } else if ("address_out_of_range".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_address_out_of_range, Snackbar.LENGTH_SHORT);
            }
        } else if ("blocked_client".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.blocked_client, Snackbar.LENGTH_SHORT);
            }
        } else if ("online_payments_disabled".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.online_payments_disabled, Snackbar.LENGTH_SHORT);
            }
        } else if ("cart_timeout".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_timeout, Snackbar.LENGTH_SHORT);
            }
        } else if ("loyalty_card_no_points".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.loyalty_card_no_points, Snackbar.LENGTH_SHORT);
            }
        } else if ("items_unavailable".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.items_unavailable, Snackbar.LENGTH_SHORT);
            }
        } else if ("sale_disabled".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.sale_disabled, Snackbar.LENGTH_LONG);
            }
        } else if ("month_limit_exceeded".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.client_card_month_limit_exceeded, Snackbar.LENGTH_SHORT);
            }
        } else if ("day_limit_exceeded".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.client_card_day_limit_exceeded, Snackbar.LENGTH_SHORT);
            }
        } else if ("discounts_unavailable".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.discounts_unavailable, Snackbar.LENGTH_SHORT);
            }
        }
        else {
            emptyCart(bistroLocation, room, table);
        }
        accept.setEnabled(true);
    }

    /**
     * Moves to the order history the same way as a successful non-restaurant checkout, but with
     * the session cart's id. It does nothing when there is no session cart.
     */
    public final void showCartHistory() {
        Cart tmpCart = getDirectActivity().getCartSession().getCart();
        DirectActivity activity = getDirectActivity();
        if (getDirectApp() != null && tmpCart != null && activity != null) {
            activity.setBistroLocation(null);
            activity.setCurrentCart(null);

            activity.clearFragmentsBackStack();

            activity.removeCategoriesFragmentFromLeftFrame(activity.getSupportFragmentManager());

            activity.addFragment(new MyAccountFragment());
            OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
            fragment.setUUID(tmpCart.getId());
            activity.addFragment(fragment);

            activity.setVisibleOfCartButton(View.GONE);
        }
    }

    /**
     * A delivery choice is stored and shown, the delivery cost is fetched again, and the address
     * is saved as the user's preferred one. An invoice choice is only stored and shown.
     */
    @Override
    public void onAddressSelected(Address address, CartAddressSelectType type) {
        if (CartAddressSelectType.delivery == type) {
            getDirectActivity().getCartSession().setDeliveryAddress(address);

            bindAddress(deliveryTextView, address);
            refreshDeliveryCost(address);
            getDirectActivity().savePreferredUserAddress(address);
        } else if (CartAddressSelectType.invoice == type)  {
            getDirectActivity().getCartSession().setInvoiceAddress(address);

            bindAddress(invoiceTextView, address);
        }
    }

    /**
     * Requests the delivery cost for the given address. The reply comes back to
     * successDeliveryCost or a failureDeliveryCost method. Without a client or a session cart, no
     * request is made and the cached cost stays as it is.
     */
    public final void refreshDeliveryCost(Address address) {
        Client client = getDirectActivity().getClient();
        Cart cart = getDirectActivity().getCartSession().getCart();
        if (client != null && cart != null) {
            Service.getInstance().getDeliveryCost(client, cart, getDirectActivity().getBistroLocation(), address, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    /**
     * Clearing the delivery address blanks its label and calls refreshSum. Clearing the invoice
     * address only blanks its label.
     */
    @Override
    public void onAddressUnselect(CartAddressSelectType type) {
        if (CartAddressSelectType.delivery == type) {
            getDirectActivity().getCartSession().setDeliveryAddress(null);

            bindAddress(deliveryTextView, null);
            refreshSum(getDirectActivity().getBistroLocation());
        } else if (CartAddressSelectType.invoice == type)  {
            getDirectActivity().getCartSession().setInvoiceAddress(null);

            bindAddress(invoiceTextView, null);
        }
    }

    /**
     * Only shows a message. The session addresses are left unchanged.
     */
    @Override
    public void onAddressWithoutNipSelected() {
        getDirectApp().makeSnackbar(view, R.string.cannot_choose_address_without_nip, Snackbar.LENGTH_LONG);
    }

    /**
     * Opens the address list for delivery with this fragment as listener and the current delivery
     * address as the previous choice. The result arrives in onAddressSelected or
     * onAddressUnselect.
     */
    @OnClick(R.id.edit_delivery)
    public void onDeliveryClick() {
        CartAddressListFragment fragment = new CartAddressListFragment();
        fragment.setOnAddressSelectedListener(this);
        fragment.setType(CartAddressSelectType.delivery);
        fragment.setPreviousAddress(getDirectActivity().getCartSession().getDeliveryAddress());
        getDirectActivity().addFragment(fragment);
    }

    @OnClick(R.id.edit_invoice)
    public void onInvoiceClick() {
        CartAddressListFragment fragment = new CartAddressListFragment();
        fragment.setOnAddressSelectedListener(this);
        fragment.setType(CartAddressSelectType.invoice);
        fragment.setPreviousAddress(getDirectActivity().getCartSession().getInvoiceAddress());
        getDirectActivity().addFragment(fragment);
    }

    /**
     * The whole container works as the checkbox's tap target. Each tap flips its state.
     */
    @OnClick(R.id.delivery_no_contact_container)
    public void onDeliveryNoContactClick() {
        deliveryNoContact.setChecked(!deliveryNoContact.isChecked());
    }

    /**
     * Submits the order. Validation must pass and there must be a client. The room and table ids
     * are copied into the session, the delivery address is dropped for preorder and takeout, the
     * no-contact note is set or removed, and one checkout call is chosen by payment type.
     */
    @OnClick(R.id.accept)
    public void onAcceptClick() {
        if (getDirectActivity() != null) {
            if (validateAcceptCart()) {
                Client client = getDirectActivity().getClient();
                if (client != null) {
                    try {
                        // The ids become null when there is no room or table. The checkout call
                        // reads them from the session.
                        getDirectActivity().getCartSession().setRoomId(getRoom() == null ? null : getRoom().getId());
                        getDirectActivity().getCartSession().setTableId(getTable() == null ? null : getTable().getId());
                        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();

                        if (mode == DirectMode.preorder || mode == DirectMode.takeout) {
                            getDirectActivity().getCartSession().setDeliveryAddress(null);
                            refreshSum(getDirectActivity().getBistroLocation());
                        }

                        // The no-contact note is added only when the box is checked and the
                        // session mode is delivery. In every other case any earlier note is
                        // removed, so it never carries over to another mode.
                        if (deliveryNoContact.isChecked() && getDirectActivity().getCartSession().getMode() == DirectMode.delivery) {
                            getDirectActivity().getCartSession().setDeliveryNoContactNote(getDirectActivity(), getDirectActivity().getCartSession().getDeliveryAddress());
                        } else {
                            getDirectActivity().getCartSession().removeDeliveryNoContactNote();
                        }

                        // Przelewy24 and Google Pay each use their own checkout call, whose
                        // replies are handled by successOnlineCart and successGPayCart. All other
                        // payment types use checkoutCart, whose replies come to successCart and
                        // the failure handlers.
                        if (getDirectActivity().getCartSession().getPaymentType() == PaymentType.przelewy24) {
                            subscription = Service.getInstance().checkoutOnlineCart(
                                    getDirectActivity().getCartSession().getCart(),
                                    bistroLocation,
                                    client,
                                    getDirectActivity().getCartSession(),
                                    AnchorUtils.getClientId(getDirectActivity()),
                                    this);
                        } else if (getDirectActivity().getCartSession().getPaymentType() == PaymentType.google_pay) {
                            subscription = Service.getInstance().checkoutGPayCart(
                                    getDirectActivity().getCartSession().getCart(),
                                    bistroLocation,
                                    client,
                                    getDirectActivity().getCartSession(),
                                    AnchorUtils.getClientId(getDirectActivity()),
                                    this);
                        } else {
                            subscription = Service.getInstance().checkoutCart(
                                    bistroLocation,
                                    client,
                                    getDirectActivity().getCartSession(),
                                    AnchorUtils.getClientId(getDirectActivity()),
                                    this);
                        }

                        // Disabled only after the call returns without throwing. successCart,
                        // emptyCart, both failureCartPulled methods and
                        // successOnlineCartPaymentCanceled enable it again. If the code above
                        // throws, the button stays enabled and the error snackbar is shown.
                        accept.setEnabled(false);
                    } catch (Exception exception) {
                        if (getDirectApp() != null) {
                            getDirectApp().makeSnackbar(view, R.string.error, Snackbar.LENGTH_SHORT);
                        }
                        exception.toString();
                    }
                }
            }
        }
    }

    @OnClick(R.id.cancel_payment)
    public void onCancelPaymentClick() {
        cancelPayment();
    }

    /**
     * Asks the server to cancel the pending online payment. The reply goes to the three
     * payment-cancel callbacks. Nothing is sent when there is no activity or no client.
     */
    public final void cancelPayment() {
        DirectActivity activity = getDirectActivity();
        if (activity != null) {
            Client client = activity.getClient();
            if (client != null) {
                BistroLocation bistroLocation = activity.getBistroLocation();
                subscription = Service.getInstance().cancelOnlinePayment(bistroLocation, client, AnchorUtils.getClientId(activity), this);
            }
        }
    }

    /**
     * Starts the Google Pay screen only while the fragment is attached.
     */
    @Override
    public void successGPayCart(OnlinePayment onlinePayment, BistroLocation location) {
        if (isAdded()) {
            payGooglePayP24(onlinePayment);
        }
    }

    /**
     * Builds the direct-transfer request from the server's payment reply and the client's details.
     * The session id is the payment id, the description is the cart id, and the country is fixed
     * to "PL". The result returns with request code 1236, which handleP24Result checks for.
     */
    public final void payP24(OnlinePayment onlinePayment) {
        TrnDirectParams params =  TrnDirectParams.create(new TransactionParams.Builder()
            .merchantId(onlinePayment.getMerchant())
            .crc(onlinePayment.getCrcKey())
            .sessionId(onlinePayment.getId().toString())
            .amount(onlinePayment.getAmount())
            .currency(onlinePayment.getCurrency())
                .country("PL")
            .description(getDirectActivity().getCartSession().getCart().getId().toString())
            .email(getDirectActivity().getClient().getEmail())
            .client(getDirectActivity().getClient().getName())
            .phone(getDirectActivity().getClient().getPhone())
            .urlStatus(onlinePayment.getHookUrl())
            .language(Locale.getDefault().getLanguage())
            .timeLimit(10)
            .build());

        // Runs the transfer in the non-sandbox mode.
        params.setSandbox(false);
        Intent intent = TransferActivity.getIntentForTrnDirect(getDirectActivity(), params);
        startActivityForResult(intent, 1236);
    }

    /**
     * Starts Google Pay with the payment's merchant, amount and currency, in non-sandbox mode. The
     * result returns with request code 12361, which handleP24Result checks for.
     */
    public final void payGooglePayP24(OnlinePayment onlinePayment) {
        GooglePayParams params = GooglePayParams.create(
                onlinePayment.getMerchant(),
                onlinePayment.getAmount(),
                onlinePayment.getCurrency())
                .setSandbox(false);

        startActivityForResult(GooglePayActivity.getStartIntent(
                getDirectActivity(),
                params,
                new GooglePayCallback(getDirectActivity(), onlinePayment)
        ), 12361);
    }

    /**
     * Every activity result goes through showP24Loader, which polls the cart before
     * handleP24Result reads the request code. Codes other than 1236 and 12361 still trigger
     * polling but are then ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showP24Loader(requestCode, resultCode, data);
    }

    /**
     * Formats an address as name, street, postcode and city, and phone, with a line break between
     * each and a space between postcode and city. A null address clears the text.
     */
    public final void bindAddress(TextView textView, Address address) {
        if (address != null) {
            StringBuilder builder = new StringBuilder();

            builder.append(address.getName()).append("\n");
            builder.append(address.getFullStreet()).append("\n");
            builder.append(address.getPostCode()).append(" ");
            builder.append(address.getCity()).append("\n");

            builder.append(address.getPhone());

            textView.setText(builder.toString());
        } else {
            textView.setText(null);
        }
    }

    /**
     * Delivery and catering orders need a delivery address. Without one, a message is shown and
     * false is returned. This check uses the fragment's mode, not the session's mode.
     */
    public final boolean validateAcceptCart() {
        if (mode == DirectMode.delivery && getDirectActivity().getCartSession().getDeliveryAddress() == null) {
            getDirectApp().makeSnackbar(view, R.string.cart_details_delivery_error, Snackbar.LENGTH_LONG);
            return false;
        }

        if (mode == DirectMode.catering && getDirectActivity().getCartSession().getDeliveryAddress() == null) {
            getDirectApp().makeSnackbar(view, R.string.cart_details_delivery_error, Snackbar.LENGTH_LONG);
            return false;
        }

        return true;
    }

    @Override
    public void checkExpiredToken(String errorType, String errorCode) {
        if (getDirectActivity() != null) {
            getDirectActivity().checkTokenExpired(errorCode);
        }
    }

    /**
     * Caches the cost and the minimum delivery order price in the session, then redraws the totals
     * so the delivery and minimum lines appear.
     */
    @Override
    public void successDeliveryCost(DeliveryCost deliveryCost) {
        getDirectActivity().getCartSession().setDeliveryCost(deliveryCost.getCost());
        getDirectActivity().getCartSession().setMinDeliveryOrderPrice(deliveryCost.getMinDeliveryOrderPrice());

        refreshSum(getDirectActivity().getBistroLocation());
    }

    @Override
    public void failureDeliveryCost(String errorType, String errorCode) {
        // Only these two codes get their own message. Every failure, whatever the code, clears the
        // cached cost and minimum, which hides both lines in refreshSum.
        if ("address_out_of_range".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_address_out_of_range, Snackbar.LENGTH_SHORT);
            }
        } else if ("geocode_error".equals(errorCode)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_details_geo_code, Snackbar.LENGTH_SHORT);
            }
        }
        getDirectActivity().getCartSession().setDeliveryCost(null);
        getDirectActivity().getCartSession().setMinDeliveryOrderPrice(null);

        refreshSum(getDirectActivity().getBistroLocation());
    }

    /**
     * A network-level failure clears the cached values the same way, without a message.
     */
    @Override
    public void failureDeliveryCost(Throwable throwable) {
        getDirectActivity().getCartSession().setDeliveryCost(null);
        getDirectActivity().getCartSession().setMinDeliveryOrderPrice(null);

        refreshSum(getDirectActivity().getBistroLocation());
    }

    /**
     * Brings back the accept state and sets the cart status to "open". onCreateView then no longer
     * shows the cancel-payment button when the screen is rebuilt.
     */
    @Override
    public void successOnlineCartPaymentCanceled() {
        cancelPaymentContainer.setVisibility(View.GONE);
        payAgainContainer.setVisibility(View.GONE);
        acceptContainer.setVisibility(View.VISIBLE);
        accept.setEnabled(true);
        getDirectActivity().getCartSession().getCart().setStatus("open");
    }

    @Override
    public void failedOnlineCartPaymentCanceled(String errorCode, String errorType) {
        // An expired token is handled by checkTokenError. Any other error code is reported as a
        // connection error.
        if (checkTokenError(errorCode)) return;

        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void failureOnlineCartPaymentCanceled(Throwable throwable) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
        throwable.toString();
    }

    /**
     * Shows a spinner that cannot be cancelled and starts polling the cart. When polling ends, the
     * runnable closes the spinner and then runs handleP24Result. With no client or location, no
     * spinner appears and handleP24Result is never called.
     */
    public final void showP24Loader(int requestCode, int resultCode, Intent data) {
        DirectActivity activity = getDirectActivity();
        Client client = activity.getClient();
        BistroLocation location = activity.getBistroLocation();

        if (client != null && location != null) {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Runnable dismissProgressDialog = () -> {
                // The isShowing check lets the dismiss runnable act only once, even if it is
                // posted more than once.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    handleP24Result(requestCode, resultCode, data);
                }
            };

            // The start time is taken here and passed unchanged to every follow-up poll, so the
            // ten-second limit counts from the first request.
            subscription = Service.getInstance().getCart(client, location, AnchorUtils.getClientId(activity), new OnCartPullerHandler(activity, dismissProgressDialog, System.currentTimeMillis()));
        }
    }

    // Polls the cart every 2 seconds for up to 10 seconds, then runs the dismiss callback.
    public class OnCartPullerHandler implements OnCartPulled {

        /**
         * The activity, the dismiss runnable and the start time are shared by the whole chain of
         * polls.
         */
        public final DirectActivity activity;

        public final Runnable dismiss;

        public final long startTime;

        public OnCartPullerHandler(DirectActivity activity, Runnable dismiss, long startTime) {
            this.activity = activity;
            this.dismiss = dismiss;
            this.startTime = startTime;
        }

        @Override
        public void successCart(Cart cart, BistroLocation bistroLocation, Room room, Table table) {
            Client client = activity.getClient();
            BistroLocation location = activity.getBistroLocation();
            // Each successful reply within 10 seconds of the start schedules another getCart 2
            // seconds later. Example: replies at 3 s and 9 s both reschedule, and a reply after 10
            // s posts dismiss, so the result is handled shortly after ten seconds.
            if (client != null && location != null && (startTime + 10000) > System.currentTimeMillis()) {
                // The lambda assigns the enclosing fragment's subscription, so the latest poll
                // replaces the previous handle.
                activity.getHandler().postDelayed(() -> subscription = Service.getInstance().getCart(client, location, AnchorUtils.getClientId(activity), new OnCartPullerHandler(activity, dismiss, startTime)), 2000);
            } else {
                activity.getHandler().post(dismiss);
            }
        }

        /**
         * An empty cart, a network failure or an error code ends polling at once and moves on to
         * handling the result.
         */
        @Override
        public void emptyCart(BistroLocation bistroLocation, Room room, Table table) {
            activity.getHandler().post(dismiss);
        }

        @Override
        public void failureCartPulled(Throwable t, BistroLocation bistroLocation, Room room, Table table) {
            activity.getHandler().post(dismiss);
        }

        @Override
        public void failureCartPulled(String errorCode, String errorType, BistroLocation bistroLocation, Room room, Table table) {
            activity.getHandler().post(dismiss);
        }

        /**
         * Returns the activity captured at construction, not the fragment's current activity.
         */
        @Override
        public DirectActivity getDirectActivity() {
            return activity;
        }

        @Override
        public void checkExpiredToken(String errorType, String errorCode) {
            activity.checkTokenExpired(errorCode);
        }
    }

    /**
     * For each of the two request codes, a successful result shows the success message and opens
     * the order history. A failed result or any result code other than RESULT_OK switches to the
     * cancel-payment state and asks the server to cancel. Other request codes do nothing.
     */
    public final void handleP24Result(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1236) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned intent is parsed into a TransferResult, and isSuccess decides which
                // branch runs.
                TransferResult result = (TransferResult) a.parseResult(data);
                if (result.isSuccess()) {
                    getDirectApp().makeSnackbar(view, R.string.cart_details_checkout_success, Snackbar.LENGTH_LONG);

                    DirectActivity activity = getDirectActivity();
                    // The session cart is read first, because the activity's location and current
                    // cart are set to null on the next lines.
                    Cart tmpCart = activity.getCartSession().getCart();
                    activity.setBistroLocation(null);
                    activity.setCurrentCart(null);

                    activity.clearFragmentsBackStack();

                    activity.removeCategoriesFragmentFromLeftFrame(activity.getSupportFragmentManager());

                    activity.addFragment(new MyAccountFragment());
                    OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
                    fragment.setUUID(tmpCart.getId());
                    activity.addFragment(fragment);

                    activity.setVisibleOfCartButton(View.GONE);
                } else {
                    // Shows only the cancel-payment container, then sends the cancel request. Its
                    // success callback brings the accept button back.
                    acceptContainer.setVisibility(View.GONE);
                    cancelPaymentContainer.setVisibility(View.VISIBLE);
                    payAgainContainer.setVisibility(View.GONE);
                    cancelPayment();
                }
            } else {
                acceptContainer.setVisibility(View.GONE);
                cancelPaymentContainer.setVisibility(View.VISIBLE);
                payAgainContainer.setVisibility(View.GONE);
                cancelPayment();
            }
        } else if (requestCode == 12361) {
            if (resultCode == Activity.RESULT_OK) {
                // The Google Pay branch follows the same steps as the transfer branch, but uses
                // GooglePayResult.isCompleted as the success test.
                GooglePayResult result = (GooglePayResult) a.parseResult(data);
                if (result.isCompleted()) {
                    getDirectApp().makeSnackbar(view, R.string.cart_details_checkout_success, Snackbar.LENGTH_LONG);

                    DirectActivity activity = getDirectActivity();
                    Cart tmpCart = activity.getCartSession().getCart();
                    activity.setBistroLocation(null);
                    activity.setCurrentCart(null);

                    activity.clearFragmentsBackStack();

                    activity.removeCategoriesFragmentFromLeftFrame(activity.getSupportFragmentManager());

                    activity.addFragment(new MyAccountFragment());
                    OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
                    fragment.setUUID(tmpCart.getId());
                    activity.addFragment(fragment);

                    activity.setVisibleOfCartButton(View.GONE);
                } else {
                    acceptContainer.setVisibility(View.GONE);
                    cancelPaymentContainer.setVisibility(View.VISIBLE);
                    payAgainContainer.setVisibility(View.GONE);
                    cancelPayment();
                }
            } else {
                acceptContainer.setVisibility(View.GONE);
                cancelPaymentContainer.setVisibility(View.VISIBLE);
                payAgainContainer.setVisibility(View.GONE);
                cancelPayment();
            }
        }
    }

    /**
     * In-restaurant orders get their own accepted-item message. Every other mode gets the general
     * one.
     */
    public final int getAcceptedItemErrorId() {
        int id;

        if (mode == DirectMode.in_restaurant) {
            id = R.string.accepted_item_error_in_restaurant;
        } else {
            id = R.string.accepted_item_error;
        }

        return id;
    }
}
