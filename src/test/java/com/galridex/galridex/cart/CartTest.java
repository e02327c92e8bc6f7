/*
 * Drives the app's cart and checkout screens against the test backend and checks what they show
 * and what the backend holds afterwards. Before each test, setUp logs in through Service, saves
 * that client in the app's preferences and builds DirectActivity. It then loads the PIZZA_PALACE
 * restaurant into location and empties its cart, and tearDown empties whichever location the test
 * left in that field. Tests fill the cart straight through Service with add, then reach screens by
 * real clicks. The helpers click, dialog and await let posted work run, and the checks read the
 * screen, the activity's cart session or the cart fetched back from the backend.
 */
package com.galridex.galridex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.interfaces.OnCartCleared;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnLocationOnePulled;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ReservationFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.galridex.galridex.main.address.EditAddressFragment;
import com.galridex.galridex.main.history.OrderHistoryDetailsFragment;
import com.galridex.galridex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import pl.przelewy24.p24lib.transfer.TransferActivity;

/**
 * The cart, the order options, addresses and delivery cost, checkout, online payment and reserving
 * a table, run on anna@example.com's cart at Pizza Palace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CartTest {

    /**
     * Restaurant id used by default; the tests that use another restaurant reassign location and
     * clear its cart again.
     */
    private static final String PIZZA_PALACE = "03000000-0000-4000-8000-000000000001";
    private static final String MARGHERITA = "07000000-0000-4000-8000-000000000001";

    /**
     * Rebuilt for every test in setUp, so no screen state carries between tests.
     */
    private DirectActivity activity;
    /**
     * The client returned by login; every backend call on the cart passes it together with
     * location.
     */
    private Client client;
    /**
     * The restaurant whose cart is read and cleared; tearDown clears whatever value the test last
     * set here.
     */
    private BistroLocation location;

    /** A listener of the given type that keeps what its success callback receives (FALSE on a failure). */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Class<T> type, Object[] out) {
        // Each call on the proxy is sorted by method name: a success stores its first argument, or
        // TRUE when it has none. Any other method except getDirectActivity and checkExpiredToken
        // stores FALSE, so a wait on out[0] != null ends on a failure as well as on a success.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().startsWith("success")) {
                out[0] = args == null ? Boolean.TRUE : args[0];
            } else if (!method.getName().matches("getDirectActivity|checkExpiredToken")) {
                out[0] = Boolean.FALSE;
            }
            return null;
        });
    }

    @Before
    public void setUp() {
        // The backend is prepared before any Service call below, since login and the location
        // lookup go through it.
        AppTestSupport.backend();
        Client user = new Client();
        user.setEmail("anna@example.com");
        user.setPassword("secret123".toCharArray());
        Object[] out = new Object[1];
        // Login runs asynchronously; the wait below ends once answer has stored either the client
        // or FALSE from a failure.
        Service.getInstance().login(user, "test", answer(OnUserLogged.class, out));
        AppTestSupport.await(() -> out[0] != null);
        client = (Client) out[0];
        Context app = RuntimeEnvironment.getApplication();
        // The client JSON is written under the app-name key before the activity is built, so that
        // it is there when the activity starts.
        app.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.app_name), Service.getInstance().getGson().toJson(client)).apply();
        // The token is cleared first, so the following wait only passes once building the activity
        // has set a new one.
        Service.setToken(null);
        activity = Robolectric.buildActivity(DirectActivity.class).setup().get();
        AppTestSupport.await(() -> Service.token != null);
        location = location(PIZZA_PALACE);
        // Every test starts from an empty cart at the default restaurant, whatever earlier runs
        // left there.
        clearCart();
    }

    @After
    public void tearDown() {
        // Clears location as it stands at the end, which for the tests that switch restaurant is
        // the one they switched to.
        clearCart();
    }

    private void clearCart() {
        Object[] cleared = new Object[1];
        // A failure also ends this wait, because answer stores FALSE for it, so clearing never
        // blocks on an error reply.
        Service.getInstance().clearCart(client, location, "test", answer(OnCartCleared.class, cleared));
        AppTestSupport.await(() -> cleared[0] != null);
    }

    private BistroLocation location(String id) {
        Object[] out = new Object[1];
        Service.getInstance().getBistroLocationsById(UUID.fromString(id), answer(OnLocationOnePulled.class, out));
        AppTestSupport.await(() -> out[0] != null);
        return (BistroLocation) out[0];
    }

    /** Adds one of the item in its size, as the menu does. */
    private void add(String itemId, char size) {
        CartItem line = new CartItem();
        line.setItemId(UUID.fromString(itemId));
        // The size char becomes the last hex digit of the size id, e.g. '1' gives an id ending in
        // 0001 and 'd' one ending in 000d.
        line.setSizeId(UUID.fromString("08000000-0000-4000-8000-00000000000" + size));
        line.setQuantity(1.0);
        Object[] out = new Object[1];
        Service.getInstance().createCartItem(line, client, location, "test", answer(OnCartItemAdded.class, out));
        // Unlike the other waits this one needs a CartItem, so the FALSE stored by a failed add
        // does not satisfy it.
        AppTestSupport.await(() -> out[0] instanceof CartItem);
    }

    private Fragment top() {
        // The fragment currently in the main content frame, which is how each screen change is
        // detected.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private boolean shows(String text) {
        // Passes the whole text to contains on what AppTestSupport.texts returns; has below
        // instead searches that result's string form for a part.
        return AppTestSupport.texts(screen()).contains(text);
    }

    private boolean has(String part) {
        return AppTestSupport.texts(screen()).toString().contains(part);
    }

    private static String money(double price) {
        // Prices are compared as the app formats them in PLN, so an expectation such as money(24)
        // matches the shown text exactly.
        return Utils.getMoneyString(price, "PLN");
    }

    /** Clicks, then lets the click's follow-ups (and ButterKnife's debounce reset) run. */
    private void click(int id) {
        // Idling the main looper right after the click runs the work it posts before the next
        // check.
        AppTestSupport.view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The restaurant's menu, reached by the home screen's button of a mode, then the cart button. */
    private void openCart(int homeButton, String line) {
        // The mode the checkout opens in follows the home button used here, as the mode test
        // checks.
        AppTestSupport.openRestaurant(activity, homeButton, location.getName());
        AppTestSupport.await(() -> top() instanceof CategoriesFragment);
        click(R.id.cart_button);
        // The wait also needs one known line on screen, so the cart has loaded its items, not just
        // its fragment.
        AppTestSupport.await(() -> top() instanceof CartFragment && shows(line));
    }

    /** The cart, then its order button to the checkout. */
    private void openCheckout(int homeButton, String line) {
        openCart(homeButton, line);
        click(R.id.order);
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment);
    }

    /** The row of the list showing the text. */
    private static View row(RecyclerView list, String text) {
        // getChildCount counts only the rows currently attached, so only rows laid out on screen
        // can be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the list's texts, showing which rows were there instead.
        throw new AssertionError(text + " not in " + AppTestSupport.texts(list));
    }

    private RecyclerView addresses(String name) {
        // The list counts as loaded once both the Cottage address and the wanted name are shown.
        AppTestSupport.await(() -> top() instanceof CartAddressListFragment && has("Cottage") && has(name));
        return AppTestSupport.view(activity, R.id.recycler);
    }

    private void chooseHome() {
        click(R.id.edit_delivery);
        // Choosing the Home address returns to the checkout, where a delivery cost of 4 then
        // appears.
        row(addresses("Home"), "Home").performClick();
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment && shows(money(4)));
    }

    private void saveAddress(String name) {
        AppTestSupport.await(() -> top() instanceof EditAddressFragment);
        ((TextView) AppTestSupport.view(activity, R.id.address_name)).setText(name);
        ((TextView) AppTestSupport.view(activity, R.id.address_street)).setText("Oak Avenue");
        ((TextView) AppTestSupport.view(activity, R.id.address_city)).setText("Springfield");
        // Name, street and city are filled before saving, so each saved address has Oak Avenue in
        // Springfield whatever its name.
        click(R.id.save_address);
    }

    private <T extends Dialog> T dialog(int opener, Class<T> type) {
        click(opener);
        // The latest dialog must be both of the wanted type and showing, so an older dialog still
        // around does not end the wait.
        AppTestSupport.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean visible(int id) {
        // True when AppTestSupport.view finds the id; the tests use it for rows that the checkout
        // shows or leaves out by mode.
        return AppTestSupport.view(activity, id) != null;
    }

    private String heldCartStatus() {
        Object[] out = new Object[1];
        // Reads the cart back from the backend, not from the activity's session, so the status is
        // the server's.
        Service.getInstance().getCart(client, location, "test", answer(OnCartPulled.class, out));
        AppTestSupport.await(() -> out[0] instanceof Cart);
        return ((Cart) out[0]).getStatus();
    }

    private void reserveAt(int hour) {
        // Tomorrow, so the date is always in the future whatever day the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = dialog(R.id.reservation_date, DatePickerDialog.class);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ok(date);
        TimePickerDialog time = dialog(R.id.reservation_time, TimePickerDialog.class);
        time.updateTime(hour, 0);
        ok(time);
        ((TextView) AppTestSupport.view(activity, R.id.guests_count)).setText("4");
        click(R.id.accept);
    }

    @Test
    public void theCartShowsItsLinesAndTotalDropsALineTakesARecommendedItemAndValidates() {
        add(MARGHERITA, '1');
        // The second item is added in the size ending in 3; the cart is then opened once its
        // Pepperoni line shows.
        add("07000000-0000-4000-8000-000000000002", '3');
        openCart(R.id.btn_takeout, "1x Pepperoni");
        assertTrue(shows("1x Margherita") && shows(money(24)) && shows(money(28)));
        // The expected total counts the 28 line at 90 percent: 24 + 25.2 = 49.2.
        assertTrue(shows(money(24 + 28 * 0.9)));

        RecyclerView lines = AppTestSupport.view(activity, R.id.cart_items);
        // The row's remove button only asks first; the line goes after the snackbar's action is
        // clicked.
        row(lines, "Pepperoni").findViewById(R.id.remove).performClick();
        AppTestSupport.await(() -> shows(activity.getString(R.string.cart_item_remove)));
        click(com.google.android.material.R.id.snackbar_action);
        AppTestSupport.await(() -> !shows("1x Pepperoni") && lines.getChildCount() == 1);

        RecyclerView recommended = AppTestSupport.view(activity, R.id.recommended_items);
        row(recommended, "Cola").findViewById(R.id.add_to_cart).performClick();
        // The total of 30 is the remaining 24 line plus the Cola's 6.
        AppTestSupport.await(() -> shows("1x Cola") && shows(money(30)));
        assertEquals(2, activity.getCurrentCart().getCartItemSize());

        click(R.id.order);
        // The checkout header carries the line count, two after one removal and one addition.
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment && shows("Your order - 2"));
    }

    @Test
    public void aRecommendedItemIsNotAddedWhereTheRestaurantTakesNoOrders() {
        AppTestSupport.openRestaurant(activity, R.id.btn_takeout, "Burger Barn");
        AppTestSupport.await(() -> top() instanceof CategoriesFragment);
        click(R.id.cart_button);
        AppTestSupport.await(() -> top() instanceof CartFragment && has("Fries"));
        View fries = row(AppTestSupport.view(activity, R.id.recommended_items), "Fries");
        // The recommended row is still listed, but its add button is hidden at a restaurant that
        // takes no orders.
        assertFalse(fries.findViewById(R.id.add_to_cart).isShown());
        fries.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row itself leaves the cart on screen as well.
        assertTrue(top() instanceof CartFragment);
    }

    @Test
    public void theCheckoutTakesTheModeCateringDayAndTimePaymentNoteAndNoContact() {
        // A different restaurant is used, so its cart is cleared before the item is added.
        location = location("03000000-0000-4000-8000-000000000003");
        clearCart();
        add("07000000-0000-4000-8000-000000000009", 'd');
        openCheckout(R.id.btn_takeout, "1x Salmon nigiri");
        Spinner target = AppTestSupport.view(activity, R.id.target);
        // At this restaurant index 1 of the mode spinner is delivery and index 2 is catering.
        target.setSelection(1);
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.delivery && visible(R.id.row_address));
        click(R.id.delivery_no_contact_container);
        // Clicking the container ticks the checkbox inside it.
        assertTrue(((CheckBox) AppTestSupport.view(activity, R.id.checkbox_delivery_no_contact)).isChecked());

        target.setSelection(2);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Catering starts on tomorrow's date, in the fragment's own picker format.
        String day = CartDetailsFragment.pickerFormat.format(tomorrow.getTime());
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.catering && visible(R.id.row_date) && shows(day));
        // No-contact delivery is only offered for delivery, so it is gone in catering.
        assertFalse(visible(R.id.delivery_no_contact_container));
        TimePickerDialog time = dialog(R.id.time_picker, TimePickerDialog.class);
        time.updateTime(12, 3);
        ok(time);
        // The picked time 12:03 is expected to show as 12:45, so this check depends on how the
        // checkout handles a picked time.
        AppTestSupport.await(() -> shows("12:45"));

        ((Spinner) AppTestSupport.view(activity, R.id.payment_type)).setSelection(1);
        ((TextView) AppTestSupport.view(activity, R.id.note)).setText("Ring twice");
        AppTestSupport.await(() -> activity.getCartSession().getPaymentType() == PaymentType.transfer);
        // The note is read straight from the cart session, so typing alone is enough to store it.
        assertEquals("Ring twice", activity.getCartSession().getNote());

        // Sushi Spot's catering needs 14 days ahead, which the refusal tells in hours.
        click(R.id.edit_delivery);
        row(addresses("Home"), "Home").performClick();
        // Home is out of this restaurant's delivery range, and the message says so but leaves the
        // checkout open.
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment && shows(activity.getString(R.string.cart_details_address_out_of_range)));
        // The clock is moved four seconds on before accept is clicked, so the next message checked
        // is the order's refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(R.id.accept);
        // 14 days × 24 = 336 hours is the value the message is built with.
        AppTestSupport.await(() -> shows(activity.getString(R.string.wrong_special_order_time, 336)));
    }

    @Test
    public void cateringWhereNoTargetTimesAreSetTakesAnyDay() {
        location = location("03000000-0000-4000-8000-000000000005");
        clearCart();
        // Item added in the size whose id ends in 0.
        add("07000000-0000-4000-8000-00000000000c", '0');
        openCheckout(R.id.btn_takeout, "1x Tomato soup");
        ((Spinner) AppTestSupport.view(activity, R.id.target)).setSelection(1);
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.catering && visible(R.id.row_date));
    }

    @Test
    public void theCheckoutOffersTheOrderModesAndNeedsADeliveryAddressAndTheMinimumPrice() {
        add("07000000-0000-4000-8000-000000000003", '5');
        openCheckout(R.id.btn_delivery, "1x Cola");
        Spinner target = AppTestSupport.view(activity, R.id.target);
        // The spinner lists delivery, takeout and preorder in this order, and leaves out the
        // reservation and in_restaurant modes that the restaurant also has.
        assertEquals(Arrays.asList(DirectMode.delivery, DirectMode.takeout, DirectMode.preorder), ((TargetSpinnerAdapter) target.getAdapter()).getModeList());
        assertTrue(location.getDirectSetting().getModes().containsAll(Arrays.asList(DirectMode.reservation, DirectMode.in_restaurant)));
        // Accepting delivery with no address chosen is refused.
        click(R.id.accept);
        AppTestSupport.await(() -> shows(activity.getString(R.string.cart_details_delivery_error)));

        target.setSelection(1);
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.takeout && !visible(R.id.row_address));
        click(R.id.accept);
        // After switching to takeout the single Cola is refused for the minimum price of 20, which
        // the message shows in brackets.
        AppTestSupport.await(() -> shows(activity.getString(R.string.cart_details_cart_price_low) + " (" + money(20) + ")"));
    }

    @Test
    public void addressesAreAddedEditedAndRemovedAndTheChosenOneGetsItsDeliveryCost() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_delivery, "1x Margherita");
        click(R.id.edit_delivery);
        addresses("Home");
        // The fab opens an empty address form; saving it as Office adds a row.
        click(R.id.fab);
        saveAddress("Office");
        AppTestSupport.await(() -> shows(activity.getString(R.string.address_created_done)));
        row(addresses("Office"), "Office").findViewById(R.id.edit).performClick();
        saveAddress("Studio");
        AppTestSupport.await(() -> shows(activity.getString(R.string.address_updated_done)));
        // Editing the renamed row again is what reaches its remove button.
        row(addresses("Studio"), "Studio").findViewById(R.id.edit).performClick();
        AppTestSupport.await(() -> top() instanceof EditAddressFragment);
        click(R.id.remove_address);
        AppTestSupport.await(() -> shows(activity.getString(R.string.address_removed_done)));
        row(addresses("Home"), "Home").performClick();
        // Once removed, neither name of the added address stays on the list.
        assertFalse(has("Studio") || has("Office"));

        // After choosing Home, the delivery cost 4 and the total 36 are both shown.
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment && shows(money(4)) && shows(money(36)));
        // The address shows its name and street on separate lines.
        assertTrue(has("Home\nOak Avenue"));
    }

    @Test
    public void anInvoiceAddressWithoutATaxNumberIsNotChosenAndSaysWhy() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_takeout, "1x Margherita");
        click(R.id.edit_invoice);
        row(addresses("Home"), "Home").performClick();
        // Home has no tax number, so choosing it as the invoice address is refused.
        AppTestSupport.await(() -> shows(activity.getString(R.string.cannot_choose_address_without_nip)));
        assertTrue(top() instanceof CartAddressListFragment);
        // The session's invoice address stays unset after the refusal.
        assertEquals(null, activity.getCartSession().getInvoiceAddress());
    }

    @Test
    public void anInvoiceAddressChosenForDeliveryIsDroppedWithTakeoutOnScreenAndInTheOrder() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_delivery, "1x Margherita");
        click(R.id.edit_invoice);
        // The wait is for Home and Cottage, and Cottage is taken as the invoice address, since
        // Home has no tax number.
        row(addresses("Home"), "Cottage").performClick();
        AppTestSupport.await(() -> top() instanceof CartDetailsFragment && has("Cottage"));
        ((Spinner) AppTestSupport.view(activity, R.id.target)).setSelection(1);
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.takeout);
        // Switching to takeout drops the invoice address from the screen.
        assertFalse(has("Cottage"));
        click(R.id.accept);
        AppTestSupport.await(() -> top() instanceof OrderHistoryDetailsFragment && ((OrderHistoryDetailsFragment) top()).order != null);
        // The placed order has no invoice address either.
        assertEquals(null, ((OrderHistoryDetailsFragment) top()).order.getInvoiceAddress());
    }

    @Test
    public void theCheckoutOpensInTheModeTheUserCameByAndPlacesTheOrderInIt() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_takeout, "1x Margherita");
        assertEquals(DirectMode.takeout, ((Spinner) AppTestSupport.view(activity, R.id.target)).getSelectedItem());
        // A device whose numerals are not Latin sends the order's time as the backend reads it.
        Locale device = Locale.getDefault();
        // Only the default locale is swapped, and only around a direct performClick with no
        // idling, so the work the click does at once sees Arabic-Egyptian digits. The default is
        // put back before anything else runs.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        AppTestSupport.view(activity, R.id.accept).performClick();
        Locale.setDefault(device);
        AppTestSupport.await(() -> top() instanceof OrderHistoryDetailsFragment && ((OrderHistoryDetailsFragment) top()).order != null);
        assertEquals(DirectMode.takeout, ((OrderHistoryDetailsFragment) top()).order.getTarget());
    }

    @Test
    public void leavingDeliveryDropsItsCostSoTheTotalShownIsTheTotalCharged() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_delivery, "1x Margherita");
        // Home adds its delivery cost of 4 before the mode is changed.
        chooseHome();
        ((Spinner) AppTestSupport.view(activity, R.id.target)).setSelection(1);
        AppTestSupport.await(() -> activity.getCartSession().getMode() == DirectMode.takeout && !visible(R.id.row_address));
        // The sum is read once takeout no longer shows an address, and is compared with the total
        // the backend charged.
        String shown = ((TextView) AppTestSupport.view(activity, R.id.sum)).getText().toString();
        click(R.id.accept);
        AppTestSupport.await(() -> top() instanceof OrderHistoryDetailsFragment && ((OrderHistoryDetailsFragment) top()).order != null);
        assertEquals(money(((OrderHistoryDetailsFragment) top()).order.getTotalPrice()), shown);
    }

    @Test
    public void aCashDeliveryIsPlacedAndItsDetailsOpen() {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_delivery, "1x Margherita");
        chooseHome();
        // The cart id is kept before the order, since the details opened afterwards are looked up
        // by it.
        UUID cart = activity.getCurrentCart().getId();
        click(R.id.accept);
        AppTestSupport.await(() -> top() instanceof OrderHistoryDetailsFragment && has("Margherita"));
        // The order details opened for this order use the cart's id.
        assertEquals(cart, ((OrderHistoryDetailsFragment) top()).id);
    }

    @Test
    public void anUnpaidTransferCancelsThePaymentAndTheCartIsOpenAgain() throws Exception {
        add(MARGHERITA, '2');
        openCheckout(R.id.btn_takeout, "1x Margherita");
        ((Spinner) AppTestSupport.view(activity, R.id.payment_type)).setSelection(2);
        AppTestSupport.await(() -> activity.getCartSession().getPaymentType() == PaymentType.przelewy24);
        click(R.id.accept);
        // Accepting the online payment starts the payment activity for a result, and the backend
        // then holds the cart as processing.
        AppTestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent transfer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("processing", heldCartStatus());
        // The payment activity is built from the same intent with no payment made, and its result
        // is handed back to DirectActivity.
        Activity paid = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        shadowOf(activity).receiveResult(transfer, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        Dialog wait = ShadowDialog.getLatestDialog();
        // The returned result first shows a progress dialog while the payment is being checked.
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());

        // Twenty seconds of wall-clock time at most, since the loop sleeps as well as idling the
        // looper.
        long end = System.currentTimeMillis() + 20000;
        // The loop waits for four things together: the progress dialog gone, the accept button
        // back, the cancel-payment button gone and the session's cart open.
        while (wait.isShowing() || !visible(R.id.accept_container) || visible(R.id.cancel_payment_container)
                || !"open".equals(activity.getCartSession().getCart().getStatus())) {
            assertTrue(System.currentTimeMillis() < end);
            // Each pass moves the looper two seconds on and then sleeps 200 ms of real time, so
            // the backend's replies can arrive between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(200);
        }
        // The backend agrees that the cart is open again.
        assertEquals("open", heldCartStatus());
    }

    @Test
    public void aTableIsReservedWithinTheOpeningHoursAndItsDetailsOpen() {
        AppTestSupport.openRestaurant(activity, R.id.btn_reservation, "Lake House");
        AppTestSupport.await(() -> top() instanceof ReservationFragment);
        click(R.id.reserve);
        AppTestSupport.await(() -> top() instanceof ReservationDetailsFragment);
        // The reservation form has no no-contact delivery option.
        assertFalse(visible(R.id.delivery_no_contact_container));

        // 03:00 is refused as outside opening hours, and the same form is used again at 19:00,
        // which is placed.
        reserveAt(3);
        AppTestSupport.await(() -> shows(activity.getString(R.string.location_closed_error)));
        reserveAt(19);
        // The reservation's details show the restaurant and the 19:00 time.
        AppTestSupport.await(() -> top() instanceof OrderHistoryDetailsFragment && has("Lake House") && has(" 19:00"));
    }
}
