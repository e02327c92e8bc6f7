/*
 * Drives the menu, cart, promotion, push and reservation screens as a user would, against the
 * local backend. Before each test a user is logged in through Service, and the returned client is
 * written to the app's shared preferences. That user's cart at the first restaurant is then
 * emptied, and DirectActivity is started and registered. Taps go through the shown texts: see
 * waits for them, click climbs from the text view to its clickable row or list item, and tap does
 * both and then idles. Cart contents are checked straight over HTTP through backend, signed with
 * the client's access token.
 */
package com.galridex.galridex.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.SplashScreenActivity;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.browse.locations.SelectAddressFragment;
import com.galridex.galridex.cart.CartFragment;
import com.galridex.galridex.cart.ReservationDetailsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Restaurant ids sent as location_id on direct cart calls; only the first is cleared in setUp.
     */
    private static final String PIZZA_PALACE = "03000000-0000-4000-8000-000000000001";
    private static final String SUSHI_SPOT = "03000000-0000-4000-8000-000000000003";
    private DirectActivity activity;
    /**
     * Filled by the login callback; its access token signs every direct backend call.
     */
    private Client client;

    /** Signs Anna in as the app stores a client, empties her Pizza Palace cart and starts the app. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        Client user = new Client();
        user.setEmail("anna@example.com");
        user.setPassword("secret123".toCharArray());
        // A dynamic proxy implements the callback interface and acts only on successLogin; every
        // other callback returns null. A failed login therefore ends in the await below timing out
        // after ten seconds.
        Service.getInstance().login(user, "test", (OnUserLogged) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnUserLogged.class}, (proxy, method, args) -> {
                    if (method.getName().equals("successLogin")) {
                        client = (Client) args[0];
                    }
                    return null;
                }));
        AppTestSupport.await(() -> client != null);
        Context app = RuntimeEnvironment.getApplication();
        // The client is stored as Gson JSON under the app_name string, in the preferences file
        // named after DirectApplication, before the activity starts.
        app.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.app_name), Service.getInstance().getGson().toJson(client)).apply();
        // Emptied first so the cart button starts at "Cart (0)" and the one-line checks read only
        // this test's additions.
        backend("PUT", "cart/clear");
        start(new Intent(app, DirectActivity.class));
    }

    private void start(Intent intent) {
        // The token is static, so it is cleared first; otherwise the wait below could pass on the
        // token of an earlier activity.
        Service.setToken(null);
        activity = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        AppTestSupport.await(() -> Service.token != null);
    }

    /** The data of the stand-in's answer to a call on Anna's Pizza Palace cart. */
    private JsonObject backend(String method, String path) throws Exception {
        return backend(PIZZA_PALACE, method, path);
    }

    /** The data of the stand-in's answer to a call on Anna's cart at the restaurant. */
    private JsonObject backend(String location, String method, String path) throws Exception {
        // For example, PUT cart/clear becomes the server, then
        // /api/public/cart/clear?location_id=<id>&access_token=<token>. HttpURLConnection's
        // getInputStream throws on an error status, so a refused call fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("galridex.server") + "/api/public/" + path
                + "?location_id=" + location + "&access_token=" + client.getAccessToken()).openConnection();
        c.setRequestMethod(method);
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject();
        // Only an object under data is returned; absent or non-object data yields null, which the
        // cart clears ignore.
        return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<String> screen() {
        // Idling first lets posted answers and layouts land before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the texts are shown. */
    private void see(String... texts) {
        // Each text must equal the whole text of a visible text view; the wait fails after ten
        // seconds if any is missing.
        AppTestSupport.await(() -> screen().containsAll(Arrays.asList(texts)));
    }

    private static View find(View root, String text) {
        // Visible views come in layout order, so when a text is shown twice the first one is
        // taken; null means none matched.
        for (View view : AppTestSupport.seen(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown text as a user does: its clickable row, or its list item. */
    private void tap(String text) {
        see(text);
        click(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tap alone, with nothing that follows it run yet. */
    private void click(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs until a view handles clicks itself or sits directly in an adapter view, so a
        // label inside a row reaches the row or list item that reacts.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The position is passed as the id too, for example 2 and 2 for the third item.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, position);
        }
    }

    @Test
    public void anItemWithASizeAndAnExtraGoesToTheCartAndTheCartButtonCountsIt() throws Exception {
        // Takeout button, a name search for "Pizza", then the first result opened.
        AppTestSupport.openRestaurant(activity, R.id.btn_takeout, "Pizza");
        see("Pizza Palace", "Pizza", "Drinks", "Sets", "Cart (0)");
        tap("Pizza");
        see("Margherita", "Pepperoni", "from 28 PLN");
        tap("Pepperoni");
        // The details screen rebuilds its groups on its opening answer, so taps made before that
        // could land on views being replaced.
        AppTestSupport.opened(activity, ItemDetailsFragment.class);
        tap("Large");
        tap("Ham");
        // One text view holds the whole price and discount line shown once the size and the extra
        // are picked.
        see("40 PLN Discount -10%");
        tap("Add to cart");
        see(activity.getString(R.string.cart_item_added), "Cart (1)");
        // Adding returns to the item list rather than staying on the details screen.
        assertTrue(top() instanceof ItemsFragment);

        JsonObject line = backend("GET", "cart/summary").getAsJsonArray("items").get(0).getAsJsonObject();
        // Joined as name, size, total and first ingredient: "Pepperoni", "Large", 40.0 and "Ham";
        // getAsDouble prints 40 as 40.0.
        assertEquals("Pepperoni Large 40.0 Ham", line.get("item_name").getAsString() + " " + line.get("size_name").getAsString()
                + " " + line.get("gross_price_total").getAsDouble() + " "
                + line.getAsJsonArray("ingredients").get(0).getAsJsonObject().get("ingredient_name").getAsString());
    }

    @Test
    public void anEditThatBreaksAGroupsLimitsIsRefusedAndTheLineStays() throws Exception {
        // setUp clears only the first restaurant's cart, so this one is cleared here and again at
        // the end for later tests.
        backend(SUSHI_SPOT, "PUT", "cart/clear");
        AppTestSupport.openRestaurant(activity, R.id.btn_takeout, "Sushi");
        tap("Rolls");
        tap("California roll");
        AppTestSupport.opened(activity, ItemDetailsFragment.class);
        tap("Soy sauce");
        tap("Add to cart");
        see(activity.getString(R.string.cart_item_added), "Cart (1)");
        AppTestSupport.view(activity, R.id.cart_button).performClick();
        // Until the cart's answer comes, the line is the added one's copy, without its extras.
        see("+ Soy sauce x1");
        // Tapping the cart line opens the item again for editing.
        tap("1x California roll");
        AppTestSupport.opened(activity, ItemDetailsFragment.class);
        // Tapping the extra once more is the edit that breaks the group's limits.
        tap("Soy sauce");
        tap(activity.getString(R.string.item_set_item_details_save));
        see(activity.getString(R.string.item_ingredient_count_error));
        // The backend still holds exactly one line after the refused save.
        assertEquals(1, backend(SUSHI_SPOT, "GET", "cart/summary").getAsJsonArray("items").size());
        backend(SUSHI_SPOT, "PUT", "cart/clear");
    }

    @Test
    public void aSetNeedsAMemberInEveryGroupAndAMemberKeepsItsExtras() throws Exception {
        AppTestSupport.openRestaurant(activity, R.id.btn_takeout, "Pizza");
        tap("Sets");
        // The quantity changes before the set's members have loaded, and back once they have.
        see("Pizza and drink");
        // A click without idling, followed by executePendingTransactions, shows the set screen
        // before its members' request is answered, so the quantity is raised early.
        click("Pizza and drink");
        activity.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.view(activity, R.id.quantity_increase).performClick();
        // Seeing a member together with "2" means the members loaded without resetting the raised
        // quantity; the decrease then brings it back to 1.
        see("Margherita", "2");
        AppTestSupport.view(activity, R.id.quantity_decrease).performClick();
        tap("Margherita");
        AppTestSupport.opened(activity, ItemSetItemDetailsFragment.class);
        tap("Ham");
        tap(activity.getString(R.string.item_set_item_details_save));
        // Saving a member's screen returns to the set's screen.
        AppTestSupport.await(() -> top() instanceof ItemSetDetailsFragment);
        tap("Add to cart");
        see(activity.getString(R.string.item_set_add_count_error));
        // Adding with a group still empty is refused in the app, and nothing reaches the backend.
        assertEquals(0, backend("GET", "cart/summary").getAsJsonArray("items").size());

        tap("Cola");
        // With a member picked in each group, the set's price shows as 32 PLN.
        see("32 PLN");
        tap("Add to cart");
        see(activity.getString(R.string.cart_item_added), "Cart (1)");
        JsonObject line = backend("GET", "cart/summary").getAsJsonArray("items").get(0).getAsJsonObject();
        JsonArray members = line.getAsJsonArray("set_items");
        assertEquals("Pizza and drink 32.0 2", line.get("item_name").getAsString() + " "
                + line.get("gross_price_total").getAsDouble() + " " + members.size());
        // The extra picked on the member's screen travels inside the set's JSON.
        assertTrue(members.toString().contains("\"ingredient_name\":\"Ham\""));

        // Edited from the cart: Back over a member's screen returns to the set's screen, then to the cart.
        AppTestSupport.view(activity, R.id.cart_button).performClick();
        tap("1x Pizza and drink");
        AppTestSupport.await(() -> top() instanceof ItemSetDetailsFragment);
        tap("Margherita");
        // tap idles, so the member's screen is already on top here.
        assertTrue(top() instanceof ItemSetItemDetailsFragment);
        back();
        assertTrue(top() instanceof ItemSetDetailsFragment);
        back();
        assertTrue(top() instanceof CartFragment);
    }

    /** The Back key, pressed and released, as the window hands it on. */
    private void back() {
        // Both halves of the key go through dispatchKeyEvent as they would from the window; idling
        // then lets the back stack pop run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promotionsListThePromotedItemsOfTheRestaurantsFoundAndAddOne() throws Exception {
        AppTestSupport.view(activity, R.id.btn_promotions).performClick();
        AppTestSupport.await(() -> top() instanceof SelectAddressFragment);
        SelectAddressFragment search = (SelectAddressFragment) top();
        // "Spr" must resolve to a city, which checkCity reports, before Find is pressed.
        search.cityAutoCompleteTextView.setText("Spr");
        AppTestSupport.await(search::checkCity);
        AppTestSupport.view(activity, R.id.btn_find).performClick();
        see("Pizza Palace", "Pepperoni", "Pizza and drink");
        // Burger Barn, which the same city search lists elsewhere, is absent from the promotions.
        assertFalse(screen().contains("Burger Barn"));
        tap("Pepperoni");
        assertTrue(top() instanceof ItemDetailsFragment);
        tap("Add to cart");
        see(activity.getString(R.string.cart_item_added), "Cart (1)");
        // No size was picked, so the line carries Small.
        assertEquals("Small", backend("GET", "cart/summary").getAsJsonArray("items").get(0).getAsJsonObject()
                .get("size_name").getAsString());
        AppTestSupport.await(() -> top() instanceof ItemsFragment);
        // Back on the items screen, the restaurant name appears exactly once among the visible
        // texts.
        assertEquals(1, Collections.frequency(screen(), "Pizza Palace"));
    }

    @Test
    public void aPushPayloadForACategoryOpensItsItems() {
        // Launch extras as a push payload carries them: the category kind, the restaurant, the
        // category id and its name.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("category", "enter_category").putExtra("location_id", PIZZA_PALACE)
                .putExtra("category_id", "06000000-0000-4000-8000-000000000002").putExtra("category_name", "Drinks");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // A second of looper time lets the splash post its start of the next activity, which then
        // opens on the given category.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start(shadowOf(splash).getNextStartedActivity());
        see("Pizza Palace", "Drinks", "Cola", "Lemonade");
        assertTrue(top() instanceof ItemsFragment);
    }

    @Test
    public void theReservationScreenShowsTheRestaurantAndGoesOnToReserve() {
        // Reservation button, then a name search for "Lake".
        AppTestSupport.openRestaurant(activity, R.id.btn_reservation, "Lake");
        see("Dinner by the lake. Book a table.");
        ViewPager pager = AppTestSupport.view(activity, R.id.view_pager);
        AppTestSupport.view(activity, R.id.right).performClick();
        // One press of the right arrow moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        tap(activity.getString(R.string.reservation_reserve));
        assertTrue(top() instanceof ReservationDetailsFragment);
    }

    @Test
    public void theWebScreenLoadsTheUrlItIsGiven() {
        // Added straight into the activity with no backend call; the shadow WebView records the
        // last URL loaded.
        activity.addFragment(ReservationWebViewFragment.newInstance("https://booking.example/lake-house"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://booking.example/lake-house", shadowOf((WebView) top().getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
