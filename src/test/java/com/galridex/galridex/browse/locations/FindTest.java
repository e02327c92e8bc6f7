/*
 * Drives the restaurant search screen from the home buttons against the local backend: by city and
 * street, by name, by device position and by saved address, plus the searches that are refused.
 * Each test starts DirectActivity with a fresh registration and opens SelectAddressFragment
 * through a home button. It then reads the LocationsFragment list once that list has a view. Each
 * result row shows three texts (a name, an address and a details label), so restaurant names sit
 * at every third text.
 */
package com.galridex.galridex.browse.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ReservationFragment;
import com.galridex.galridex.browse.locations.maps.MapsFragment;
import com.galridex.galridex.main.MyAccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

    private DirectActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        activity = Robolectric.buildActivity(DirectActivity.class).setup().get();
        AppTestSupport.await(() -> Service.token != null);
    }

    private SelectAddressFragment open(int homeButton) {
        AppTestSupport.view(activity, homeButton).performClick();
        idle();
        // The top screen of content_frame, read after the home button's transaction has run.
        return (SelectAddressFragment) top();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView results() {
        // Waits for the list screen to be on top with its view created, since the search answer
        // arrives later.
        AppTestSupport.await(() -> top() instanceof LocationsFragment && top().getView() != null);
        return top().getView().findViewById(R.id.locations);
    }

    private List<String> screen() {
        idle();
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void cityAndStreetListTheirRestaurantsAndOneOpensItsMenu() {
        SelectAddressFragment search = open(R.id.btn_delivery);
        search.cityAutoCompleteTextView.setText("Spr");
        // checkCity becomes true once the typed prefix has resolved to a city, whose full name
        // then fills the field.
        AppTestSupport.await(() -> search.checkCity());
        assertEquals("Springfield", search.cityAutoCompleteTextView.getText().toString());
        search.streetAutoCompleteTextView.setText("Mai");
        // Typing a street prefix fills the adapter with its matches; exactly one match is
        // expected.
        AppTestSupport.await(() -> search.streetAdapter.getCount() == 1);
        search.streetAutoCompleteTextView.showDropDown();
        idle();
        // With the dropdown showing, committing position 0 picks its first entry, which sets
        // selectedStreet.
        search.streetAutoCompleteTextView.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Main Street", search.selectedStreet.getName());
        AppTestSupport.view(activity, R.id.btn_find).performClick();

        ListView list = results();
        // Three texts per row, in list order: name, address and the details label.
        assertEquals(Arrays.asList("Pizza Palace", "Main Street 5, 65-001 Springfield", "Details",
                "Burger Barn", "Market Street 14, 65-003 Springfield", "Details"), AppTestSupport.texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(top() instanceof CategoriesFragment);
        // Opening a result sets the activity's restaurant and shows the cart button.
        assertEquals("Pizza Palace", activity.getBistroLocation().getName());
        assertEquals(View.VISIBLE, AppTestSupport.view(activity, R.id.cart_button).getVisibility());
    }

    @Test
    public void nameSearchShowsARestaurantsDetailsAndTheMap() {
        SelectAddressFragment search = open(R.id.btn_takeout);
        // The lower-case "burger" finds Burger Barn and nothing else, so the name match ignores
        // case.
        search.nameAutoCompleteTextView.setText("burger");
        AppTestSupport.view(activity, R.id.search_by_name).performClick();
        ListView list = results();
        assertEquals("Burger Barn", AppTestSupport.texts(list).get(0));
        assertEquals(1, list.getCount());

        list.getChildAt(0).findViewById(R.id.details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog has five pages. Index 3, set without smooth scrolling so no animation
        // is pending, holds the 35 min and services texts.
        ViewPager pager = details.findViewById(R.id.details_pager);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        idle();
        List<String> pages = AppTestSupport.texts(pager);
        assertTrue(pages.toString(), pages.contains("35 min") && pages.contains("Services: Menu browsing, Delivery, Takeout"));
        details.dismiss();

        // The map button sits in the results' window; the map's own button goes back to the list.
        results().getRootView().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(top() instanceof MapsFragment);
        top().getView().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(top() instanceof LocationsFragment);
    }

    @Test
    public void positionSearchAsksForThePermissionAndListsTheNearestFirst() {
        SelectAddressFragment search = open(R.id.btn_delivery);
        AppTestSupport.view(activity, R.id.btn_gps).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both requested permissions, which makes the
        // app show a snackbar asking for location access.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertTrue(screen().contains(activity.getString(R.string.permissions_location)));
        // The snackbar's action opens the app's details settings for a result; a cancelled result
        // leaves no request pending.
        AppTestSupport.view(activity, com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(search.requestNotCompleted);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.view(activity, R.id.btn_gps).performClick();
        // With the permissions granted, a tap starts a position request that is still pending.
        assertTrue(search.requestNotCompleted);
        // Advancing 21 seconds of looper time ends the pending request, though the test has
        // supplied no position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(search.requestNotCompleted);
        Location riverton = new Location("gps");
        riverton.setLatitude(51.9);
        riverton.setLongitude(14.7);
        // A position is then supplied directly and the results come nearest first. With three rows
        // of three texts, the names sit at indexes 0, 3 and 6.
        search.searchLocation(riverton);
        List<String> texts = AppTestSupport.texts(results());
        assertEquals(Arrays.asList("Sushi Spot", "Burger Barn", "Pizza Palace"), Arrays.asList(texts.get(0), texts.get(3), texts.get(6)));
    }

    @Test
    public void savedAddressSearchInReservationModeOpensTheReservationScreen() {
        AppTestSupport.view(activity, R.id.btn_my_account).performClick();
        idle();
        MyAccountFragment account = (MyAccountFragment) top();
        // Signing in through the account screen loads the client, whose saved addresses the search
        // screen then offers.
        account.email.setText("anna@example.com");
        account.password.setText("secret123");
        AppTestSupport.view(activity, R.id.sign_in).performClick();
        AppTestSupport.await(() -> activity.getClient() != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        SelectAddressFragment search = open(R.id.btn_reservation);
        // The saved-address button shows only once the addresses have loaded.
        AppTestSupport.await(() -> search.buttonUserAddresses.getVisibility() == View.VISIBLE);
        assertEquals(2, search.spinnerUserAddresses.getCount());
        // Index 1 of the two entries is the address named Cottage, which becomes the preferred
        // address once searched.
        search.spinnerUserAddresses.setSelection(1);
        search.buttonUserAddresses.performClick();

        ListView list = results();
        assertEquals("Cottage", activity.getPreferredUserAddress().getName());
        assertEquals(Arrays.asList("Lake House", "Pizza Palace"), Arrays.asList(AppTestSupport.texts(list).get(0), AppTestSupport.texts(list).get(3)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(top() instanceof ReservationFragment);
        // In reservation mode, opening a result shows the reservation screen rather than the
        // categories.
        assertEquals("Lake House", activity.getBistroLocation().getName());
    }

    @Test
    public void aCityNotPickedOrANameTooShortIsNotSearched() {
        SelectAddressFragment search = open(R.id.btn_delivery);
        // "Sp" is typed but not resolved to a city, so Find is refused with the city error.
        search.cityAutoCompleteTextView.setText("Sp");
        AppTestSupport.view(activity, R.id.btn_find).performClick();
        assertTrue(screen().contains(activity.getString(R.string.select_city_error)));
        search.cityAutoCompleteTextView.setText("Atlantis");
        // Waiting for the lookup of "Atlantis" to finish shows that an unknown city is refused
        // too, not merely one still loading.
        AppTestSupport.await(() -> search.subscription.isUnsubscribed());
        AppTestSupport.view(activity, R.id.btn_find).performClick();
        assertTrue(screen().contains(activity.getString(R.string.select_city_error)));
        // A two-letter name is refused as too short, and the search screen stays on top.
        search.nameAutoCompleteTextView.setText("pi");
        AppTestSupport.view(activity, R.id.search_by_name).performClick();
        assertTrue(screen().contains(activity.getString(R.string.location_name_to_short)));
        assertTrue(top() instanceof SelectAddressFragment);
    }
}
