/*
 * Drives ordering at a table against the test backend. Each test starts DirectActivity through
 * LoyaltyCardTest.start, either logged in or with nulls for no user. It opens the home screen's
 * table dialog and finds a table by typed code, QR code or beacon, then checks that the menu
 * opened with that restaurant, the in_restaurant mode, the room and the table. The helper ask runs
 * a Service call with a proxy listener and waits for its success value. The tests use it to read
 * orders, carts and locations back from the backend.
 */
package com.galridex.galridex.inrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.MainFragment;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.history.Order;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnLocationOnePulled;
import com.galridex.galridex.api.interfaces.OnOrderHistoryPulled;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ItemDetailsFragment;
import com.galridex.galridex.cart.CartDetailsFragment;
import com.galridex.galridex.cart.CartFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.loyaltycard.LoyaltyCardTest;
import com.galridex.galridex.main.CartLocationErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

/**
 * At the table: the table found by its code, QR code or beacon opens its restaurant's menu
 * for the room and table, the order goes to the table, a waiter is called, and a cart held for
 * another restaurant is cleared or kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * Restaurant id whose cart the last test fills before scanning another restaurant's table.
     */
    private static final String PIZZA_PALACE = "03000000-0000-4000-8000-000000000001";

    /** The first argument of the success callback of the listener the call is given. */
    @SuppressWarnings("unchecked")
    private static <T> Object ask(Class<T> type, Function<T, ?> call) {
        // The proxy answers only success methods, storing their first argument; every other method
        // gets null and stores nothing, so the wait ends on a success only.
        Object[] out = new Object[1];
        call.apply((T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (p, m, args) -> m.getName().startsWith("success") ? out[0] = args[0] : null));
        AppTestSupport.await(() -> out[0] != null);
        return out[0];
    }

    private static Fragment top(DirectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The home screen's "Order at your table" dialog. */
    private static TableCodeDialogFragment tableDialog(DirectActivity activity) {
        // The in-restaurant button is only clicked once the home screen is the top fragment.
        AppTestSupport.await(() -> top(activity) instanceof MainFragment);
        AppTestSupport.view(activity, R.id.btn_in_restaurant).performClick();
        FragmentManager fm = activity.getMainFragment().getChildFragmentManager();
        // The dialog is taken as the first child fragment of the main fragment, once its view
        // exists.
        AppTestSupport.await(() -> !fm.getFragments().isEmpty() && fm.getFragments().get(0).getView() != null);
        return (TableCodeDialogFragment) fm.getFragments().get(0);
    }

    private static void find(TableCodeDialogFragment dialog, String code) {
        dialog.codeEditText.setText(code);
        // The code is typed into the dialog's field before find is clicked.
        dialog.getView().findViewById(R.id.find_table).performClick();
    }

    /** The menu opened for a table: its restaurant, in in_restaurant mode, with room and table. */
    private static DirectAbstractFragment menu(DirectActivity activity, String restaurant, String room, String table) {
        // The menu is checked only once its view exists, since its texts are read from that view.
        AppTestSupport.await(() -> top(activity) instanceof CategoriesFragment && top(activity).getView() != null);
        DirectAbstractFragment menu = (DirectAbstractFragment) top(activity);
        assertEquals(restaurant, activity.getBistroLocation().getName());
        assertTrue(AppTestSupport.texts(menu.getView()).contains(restaurant));
        assertEquals(DirectMode.in_restaurant, menu.getMode());
        assertEquals(room, menu.getRoom().getName());
        // The table is compared by its full name, as in "Table 2", while the order stores only the
        // number.
        assertEquals(table, menu.getTable().getFullName());
        return menu;
    }

    private static void click(DirectActivity activity, int id) {
        // Waits for the view to be present before clicking, since these screens load
        // asynchronously.
        AppTestSupport.await(() -> AppTestSupport.view(activity, id) != null);
        AppTestSupport.view(activity, id).performClick();
    }

    @Test
    public void theTablesCodeOpensTheMenuForItsRoomAndTableAndTheOrderGoesToTheTable() {
        DirectActivity activity = LoyaltyCardTest.start("anna@example.com", "secret123");
        // Code 102 opens Table 2 in the Main hall.
        find(tableDialog(activity), "102");
        menu(activity, "Pizza Palace", "Main hall", "Table 2");

        ListView categories = AppTestSupport.view(activity, R.id.categories);
        AppTestSupport.await(() -> categories.getChildCount() > 0);
        // Opening the first category fills the item list used below.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        AppTestSupport.await(() -> AppTestSupport.view(activity, R.id.recycler) != null && ((RecyclerView) AppTestSupport.view(activity, R.id.recycler)).getChildCount() > 0);
        // The add button on a list row opens the item's details, not the cart directly.
        Runnable plus = () -> {
            ((RecyclerView) AppTestSupport.view(activity, R.id.recycler)).getChildAt(0).findViewById(R.id.add_to_cart).performClick();
            AppTestSupport.await(() -> top(activity) instanceof ItemDetailsFragment && top(activity).getView() != null);
        };
        plus.run();
        // Adding from the details screen returns to the menu.
        top(activity).getView().findViewById(R.id.add_to_cart).performClick();
        AppTestSupport.await(() -> !(top(activity) instanceof ItemDetailsFragment));
        // The cart opened on a details screen that "+" opened goes to the table too.
        plus.run();
        click(activity, R.id.cart_button);
        AppTestSupport.await(() -> top(activity) instanceof CartFragment);
        click(activity, R.id.order);
        AppTestSupport.await(() -> top(activity) instanceof CartDetailsFragment
                && AppTestSupport.texts(AppTestSupport.view(activity, R.id.content_frame)).toString().contains("Main hall, Table 2"));
        click(activity, R.id.accept);
        // After the order is placed, the menu for the same table opens again.
        menu(activity, "Pizza Palace", "Main hall", "Table 2");

        // The first order on the history's first page is taken as the one just placed.
        Order order = (Order) ((List<?>) ask(OnOrderHistoryPulled.class, l -> Service.getInstance()
                .getOrdersHistory(1, null, null, activity.getClient(), "test", l))).get(0);
        assertEquals(DirectMode.in_restaurant, order.getTarget());
        assertEquals("Pizza Palace", order.getLocationName());
        assertEquals("Main hall", order.getRoomName());
        // The order keeps the table as its number only, "2".
        assertEquals("2", order.getTableNo());
    }

    @Test
    public void anUnknownCodeIsToldAndACodeOfSeveralTablesLetsTheGuestPickOne() {
        // No user is logged in; finding a table does not need one.
        DirectActivity activity = LoyaltyCardTest.start(null, null);
        TableCodeDialogFragment dialog = tableDialog(activity);
        find(dialog, "999");
        // An unknown code leaves the dialog open with its message.
        AppTestSupport.await(() -> "No table has this code.".equals(dialog.messageTextView.getText().toString()));

        find(dialog, "101");
        LinearLayout tables = dialog.getView().findViewById(R.id.tables);
        // Code 101 matches a table at each of two restaurants, so the dialog lists both for the
        // guest to pick.
        AppTestSupport.await(() -> tables.getChildCount() == 2);
        assertEquals("Pizza Palace: Table 1", ((TextView) tables.getChildAt(0)).getText().toString());
        assertEquals("Lake House: Table 1", ((TextView) tables.getChildAt(1)).getText().toString());
        // Picking the second entry opens the other restaurant's menu for that table.
        tables.getChildAt(1).performClick();
        menu(activity, "Lake House", "Terrace", "Table 1");
    }

    @Test
    public void aWaiterIsCalledToTheGuestsTable() {
        DirectActivity activity = LoyaltyCardTest.start("anna@example.com", "secret123");
        find(tableDialog(activity), "102");
        DirectAbstractFragment menu = menu(activity, "Pizza Palace", "Main hall", "Table 2");
        // The backend's call count for this table is read first, so the check after the call is
        // relative to it.
        int calls = AppTestSupport.backend().alertCount(menu.getTable().getId().toString());
        click(activity, R.id.btn_call_waiter);
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = CallWaiterDialogFragment.class.getName();
        AppTestSupport.await(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        CallWaiterDialogFragment dialog = (CallWaiterDialogFragment) fm.findFragmentByTag(tag);
        // The confirmation names the table before the call is sent.
        assertEquals("Call a waiter to Table 2?", dialog.messageTextView.getText().toString());
        dialog.getView().findViewById(R.id.call_waiter).performClick();
        AppTestSupport.await(() -> "A waiter is on the way to your table.".equals(dialog.messageTextView.getText().toString()));
        // Exactly one more call is recorded for this table.
        assertEquals(calls + 1, AppTestSupport.backend().alertCount(menu.getTable().getId().toString()));
    }

    @Test
    public void theTableReadFromItsQrCodeOrBeaconOpensItsMenuLikeTheCode() {
        DirectActivity activity = LoyaltyCardTest.start(null, null);
        tableDialog(activity).findByQRCode("QR-PP-1");
        menu(activity, "Pizza Palace", "Main hall", "Table 1");
        // Back returns to the home screen, so the dialog can be opened again for the beacon.
        activity.onBackPressed();
        tableDialog(activity).findByBeacon("BEACON-LH-1");
        menu(activity, "Lake House", "Terrace", "Table 1");
    }

    @Test
    public void aCartHeldForAnotherRestaurantIsKeptOnCancelOrClearedToGoOn() {
        // The restaurant is loaded before the user starts, so its cart can be filled through
        // Service.
        BistroLocation pizzaPalace = (BistroLocation) ask(OnLocationOnePulled.class, l -> Service.getInstance()
                .getBistroLocationsById(UUID.fromString(PIZZA_PALACE), l));
        DirectActivity activity = LoyaltyCardTest.start("anna@example.com", "secret123");
        CartItem line = new CartItem();
        line.setItemId(UUID.fromString("07000000-0000-4000-8000-000000000001"));
        line.setSizeId(UUID.fromString("08000000-0000-4000-8000-000000000001"));
        line.setQuantity(1.0);
        ask(OnCartItemAdded.class, l -> Service.getInstance().createCartItem(line, activity.getClient(), pizzaPalace, "test", l));
        find(tableDialog(activity), "102");
        menu(activity, "Pizza Palace", "Main hall", "Table 2");
        // The menu only proceeds once the activity has loaded the cart with its item.
        AppTestSupport.await(() -> activity.getCurrentCart() != null && activity.getCurrentCart().getCartItemSize() > 0);
        activity.onBackPressed();

        TableCodeDialogFragment dialog = tableDialog(activity);
        // A QR code of another restaurant's table, while the cart is still held at the first one.
        dialog.findByQRCode("QR-LH-1");
        AppTestSupport.await(() -> errorDialog(dialog) != null);
        errorDialog(dialog).getView().findViewById(R.id.cancel).performClick();
        // Cancel closes both dialogs and keeps the held cart.
        AppTestSupport.await(() -> activity.getMainFragment().getChildFragmentManager().getFragments().isEmpty());
        assertNotNull(activity.getCurrentCart());

        TableCodeDialogFragment again = tableDialog(activity);
        again.findByQRCode("QR-LH-1");
        AppTestSupport.await(() -> errorDialog(again) != null);
        // Clear empties the held cart, both in the activity and at the backend.
        errorDialog(again).getView().findViewById(R.id.clear_cart).performClick();
        AppTestSupport.await(() -> activity.getCurrentCart() == null && errorDialog(again) == null);
        assertEquals(0, ((Cart) ask(OnCartPulled.class, l -> Service.getInstance()
                .getCart(activity.getClient(), pizzaPalace, "test", l))).getCartItemSize());
        // With the cart cleared, the same QR code now opens the other restaurant's menu.
        again.findByQRCode("QR-LH-1");
        menu(activity, "Lake House", "Terrace", "Table 1");
    }

    private static CartLocationErrorDialogFragment errorDialog(TableCodeDialogFragment dialog) {
        // The error dialog is looked up by its class name as tag among the table dialog's own
        // child fragments.
        Fragment f = dialog.getChildFragmentManager().findFragmentByTag(CartLocationErrorDialogFragment.class.getName());
        // A dialog without a view yet counts as absent, so waits on this end only once its buttons
        // can be clicked.
        return f == null || f.getView() == null ? null : (CartLocationErrorDialogFragment) f;
    }
}
