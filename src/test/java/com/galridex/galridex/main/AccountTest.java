/*
 * Robolectric tests for the account flows: registering, signing in, editing the name, expired
 * sessions, the sign-in guard before a reservation, provider sign-in and device registration,
 * order details and opening an order from a push. Every test starts from a fresh DirectActivity
 * built by setUp, and start() can replace it mid-test, so the helpers always read the current
 * activity field. click() idles the main looper so transactions and posted work finish before the
 * next lookup. screen() gathers the texts of the activity window and of every open dialog;
 * awaitText polls it, because backend answers come asynchronously. Dialogs are found by a tag
 * equal to their class name.
 */
package com.galridex.galridex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.MainFragment;
import com.galridex.galridex.R;
import com.galridex.galridex.SplashScreenActivity;
import com.galridex.galridex.api.LoginProvider;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.history.OrderProgressStatus;
import com.galridex.galridex.api.interfaces.OnDeviceRegistered;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.browse.ReservationFragment;
import com.galridex.galridex.cart.ReservationDetailsFragment;
import com.galridex.galridex.main.address.EditAddressFragment;
import com.galridex.galridex.main.history.OrderHistoryDetailsFragment;
import com.galridex.galridex.utils.AnchorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds no state between tests besides the activity; each test's data comes from the backend as it
 * stands after earlier calls in the same test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Replaced by every start() call; the helpers read it anew each time, so after a restart they
     * act on the new activity.
     */
    DirectActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        start();
    }

    void start() {
        start(null);
    }

    void start(Intent intent) {
        // The token is static and outlives earlier activities; clearing it lets the await below
        // notice the token of the activity built here.
        Service.setToken(null);
        // start() passes null for a plain launch; the push test passes the intent the splash
        // screen started.
        activity = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        AppTestSupport.await(() -> Service.token != null);
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    <T> T dialog(Class<T> type) {
        // Class.cast accepts null, so a dialog that is not open gives null rather than an
        // exception, which the tests use to check that a dialog has closed.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    void click(View view) {
        view.performClick();
        // Idling runs the tasks the click posted, such as fragment transactions, so current() and
        // dialog() see the new screen. Answers from the network still need an await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on the screen and in any dialog, snackbars included. */
    List<String> screen() {
        // Advancing the looper clock by 50 ms lets delayed posts such as snackbars appear before
        // the texts are read; as awaitText calls this on each poll, time also moves on while it
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>(AppTestSupport.texts(activity.getWindow().getDecorView()));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog has its own window outside the activity's decor view, so its root view is
            // read separately; dialogs whose view is not created yet are skipped.
            if (f instanceof DialogFragment && f.getView() != null) {
                texts.addAll(AppTestSupport.texts(f.getView().getRootView()));
            }
        }
        return texts;
    }

    void awaitText(String text) {
        // Matches a whole text exactly, as an element of the list, not as a substring.
        AppTestSupport.await(() -> screen().contains(text));
    }

    /** Signs in on the account screen, opened from the home screen unless it is open. */
    MyAccountFragment signIn(String email, String password) {
        // The account screen may already be open, for example after an expired session returned to
        // it; clicking the home button then would not find the button.
        if (!(current() instanceof MyAccountFragment)) {
            click(AppTestSupport.view(activity, R.id.btn_my_account));
        }
        MyAccountFragment account = (MyAccountFragment) current();
        account.email.setText(email);
        account.password.setText(password);
        click(AppTestSupport.view(activity, R.id.sign_in));
        return account;
    }

    @Test
    public void registerAfterTheTermsChecksThePasswordsThenAsksForThePhone() {
        click(AppTestSupport.view(activity, R.id.btn_my_account));
        ((MyAccountFragment) current()).email.setText("carol@example.com");
        click(AppTestSupport.view(activity, R.id.open_register));
        // The terms dialog opens before the form; all three switches are checked before agreeing,
        // and agreeing closes it.
        TermsDialogFragment terms = dialog(TermsDialogFragment.class);
        terms.switchDataTypes.setChecked(true);
        terms.switchPermission.setChecked(true);
        terms.switchRegulation.setChecked(true);
        click(terms.agree);
        assertNull(dialog(TermsDialogFragment.class));

        RegisterFragment register = (RegisterFragment) current();
        assertEquals("carol@example.com", register.email.getText().toString());
        register.name.setText("Carol");
        // Six characters is rejected first with the text registration_email_too_short; then
        // "carol2024" against the old repeat "carol1" gives the mismatch text, and only matching
        // passwords register.
        register.password.setText("carol1");
        register.passwordRepeated.setText("carol1");
        register.termOfUseCheckBox.setChecked(true);
        click(register.registerButton);
        awaitText(activity.getString(R.string.registration_email_too_short));
        register.password.setText("carol2024");
        click(register.registerButton);
        awaitText(activity.getString(R.string.password_repeat_error));
        register.passwordRepeated.setText("carol2024");
        click(register.registerButton);

        // Registering signs the user in and opens the profile, where the name from the form is the
        // activity's client name.
        AppTestSupport.await(() -> current() instanceof ProfileFragment);
        assertEquals("Carol", activity.getClient().getName());
        click(AppTestSupport.view(activity, R.id.change_phone));
        PhoneNoDialogFragment phone = dialog(PhoneNoDialogFragment.class);
        phone.phoneNo.setText("+48600700800");
        click(phone.view.findViewById(R.id.save));
        // Saving the number first only reveals the SMS code field. The code is read back from the
        // backend by number, and the second save confirms it and returns to the account screen.
        AppTestSupport.await(() -> phone.smsCode.getVisibility() == View.VISIBLE);
        phone.smsCode.setText(AppTestSupport.backend().lastSmsCode("+48600700800"));
        click(phone.view.findViewById(R.id.save));
        AppTestSupport.await(() -> current() instanceof MyAccountFragment && dialog(PhoneNoDialogFragment.class) == null);
        assertTrue(screen().containsAll(Arrays.asList("Carol", "carol@example.com", "+48600700800")));
    }

    @Test
    public void signInAfterAWrongPasswordAndAReset() {
        MyAccountFragment account = signIn("anna@example.com", "wrong-password");
        // The text shown is the message of the backend's failed sign-in.
        awaitText("Wrong e-mail or password");
        // The reset uses the e-mail still in the field, and the same form is then reused for the
        // right password.
        click(AppTestSupport.view(activity, R.id.reset_password));
        awaitText(activity.getString(R.string.reset_password_sent));
        account.password.setText("secret123");
        click(AppTestSupport.view(activity, R.id.sign_in));
        // History and addresses load after sign-in; waiting for at least two history items and a
        // drawn address row keeps the text check from running too early.
        AppTestSupport.await(() -> account.adapter.getItemCount() >= 2 && account.addressList.getChildCount() > 0);
        List<String> screen = screen();
        // The list is the failure message, so a failing run shows what was on the screen.
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Anna Nowak", "anna@example.com", "+48500100200", "Pizza Palace - Delivery", "2x Cola, 1x Margherita")));
        // Checked as a substring of the whole list, since the address row's text need not equal
        // the street alone.
        assertTrue(screen.toString().contains("Oak Avenue 12"));
    }

    @Test
    public void anEditedNameIsKeptByTheBackend() {
        signIn("ben@example.com", "password1");
        AppTestSupport.await(() -> activity.getClient() != null);
        click(AppTestSupport.view(activity, R.id.edit_name));
        EditUserDialogFragment edit = dialog(EditUserDialogFragment.class);
        edit.userNameTextView.setText("Ben Brown");
        click(edit.view.findViewById(R.id.save));
        AppTestSupport.await(() -> dialog(EditUserDialogFragment.class) == null);
        assertTrue(screen().contains("Ben Brown"));

        // A new start without the stored client: signing in again brings the name from the backend.
        activity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit().clear().commit();
        // With the preferences cleared, the new activity has no client, which shows that the name
        // below comes from signing in and not from the stored JSON.
        start();
        assertNull(activity.getClient());
        signIn("ben@example.com", "password1");
        awaitText("Ben Brown");
    }

    @Test
    public void anExpiredTokenSignsTheUserOutOfTheOpenAccountAndItsDialogs() {
        signIn("ben@example.com", "password1");
        AppTestSupport.await(() -> activity.getClient() != null);
        click(AppTestSupport.view(activity, R.id.edit_name));
        EditUserDialogFragment edit = dialog(EditUserDialogFragment.class);
        edit.userNameTextView.setText("Ben Brown");
        // Tokens are dropped only after the dialog has opened, so it is the save request that
        // meets the expired session.
        AppTestSupport.backend().expireTokens();
        click(edit.view.findViewById(R.id.save));
        awaitText(activity.getString(R.string.token_expired));
        // The expired session clears the client in memory and its JSON in preferences, closes the
        // dialog and leaves the sign-in form instead of the profile, where change_phone would be.
        assertNull(activity.getClient());
        assertNull(activity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.app_name), null));
        assertNull(dialog(EditUserDialogFragment.class));
        assertNotNull(AppTestSupport.view(activity, R.id.sign_in_container));
        assertNull(AppTestSupport.view(activity, R.id.change_phone));

        // The snackbar's action must not add a second account screen over the open one; exactly
        // one stays in the fragment manager.
        click(AppTestSupport.view(activity, com.google.android.material.R.id.snackbar_action));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyAccountFragment).count());

        // Signed in again, with an address editor over the account: the expired token closes the
        // editor onto the account screen's sign-in form, and SIGN IN adds no other account screen.
        signIn("ben@example.com", "password1");
        AppTestSupport.await(() -> activity.getClient() != null);
        click(AppTestSupport.view(activity, R.id.add_address));
        // The editor opens at once after the idled click, with no backend call needed.
        assertTrue(current() instanceof EditAddressFragment);
        AppTestSupport.backend().expireTokens();
        click(AppTestSupport.view(activity, R.id.save_address));
        AppTestSupport.await(() -> current() instanceof MyAccountFragment && screen().contains(activity.getString(R.string.token_expired)));
        assertNotNull(AppTestSupport.view(activity, R.id.sign_in_container));
        assertNull(AppTestSupport.view(activity, R.id.change_phone));
        click(AppTestSupport.view(activity, com.google.android.material.R.id.snackbar_action));
        // Besides MainFragment, only a single account screen remains: the editor is gone and no
        // copy was added by the action.
        assertEquals(Arrays.asList(MyAccountFragment.class), activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> !(f instanceof MainFragment)).map(Object::getClass).collect(Collectors.toList()));

        // Signed in again, the phone dialog: its subscriber calls it twice on the expired token.
        signIn("ben@example.com", "password1");
        AppTestSupport.await(() -> activity.getClient() != null);
        click(AppTestSupport.view(activity, R.id.change_phone));
        PhoneNoDialogFragment phone = dialog(PhoneNoDialogFragment.class);
        phone.phoneNo.setText("+48600111222");
        AppTestSupport.backend().expireTokens();
        click(phone.view.findViewById(R.id.save));
        AppTestSupport.await(() -> dialog(PhoneNoDialogFragment.class) == null && screen().contains(activity.getString(R.string.token_expired)));
        assertNotNull(AppTestSupport.view(activity, R.id.sign_in_container));
    }

    @Test
    public void aSignedOutGuestSignsInBeforeReservingATable() {
        // Signed out, the reserve button sends the user to the account screen at once instead of
        // the reservation details.
        AppTestSupport.openRestaurant(activity, R.id.btn_reservation, "Lake");
        AppTestSupport.await(() -> current() instanceof ReservationFragment);
        click(AppTestSupport.view(activity, R.id.reserve));
        assertTrue(current() instanceof MyAccountFragment);

        signIn("anna@example.com", "secret123");
        AppTestSupport.await(() -> activity.getClient() != null);
        // Back returns from the account screen to the reservation, where the now signed-in user
        // gets the details screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(AppTestSupport.view(activity, R.id.reserve));
        assertTrue(current() instanceof ReservationDetailsFragment);
    }

    /**
     * Listener for both Service callbacks, recording each answer as a text in got. successReset
     * and checkExpiredToken record nothing, so only sign-ins, device registrations and failures
     * are counted.
     */
    static class Answers implements OnUserLogged, OnDeviceRegistered {
        final List<String> got = new ArrayList<>();
        final DirectActivity activity;

        Answers(DirectActivity activity) {
            this.activity = activity;
        }

        public DirectActivity getDirectActivity() {
            return activity;
        }

        public void checkExpiredToken(String message, String code) {
        }

        public void successLogin(Client client) {
            got.add("login " + client.getEmail());
        }

        public void successReset() {
        }

        /**
         * Failures are entries too, so a failed call still brings got to two entries, and the
         * assertion below then prints what happened.
         */
        public void failed(String message, String code) {
            got.add("failed " + code);
        }

        public void failure(Throwable t) {
            got.add("failure " + t);
        }

        public void successRegistered(String token) {
            got.add("device " + token);
        }
    }

    @Test
    public void providerSignInAndDeviceRegistrationReachTheBackend() {
        Answers answers = new Answers(activity);
        // The same client id is given to both calls, so both are tied to this install.
        String clientId = AnchorUtils.getClientId(activity);
        Service.getInstance().loginByProvider("dora@example.com", "g-42", "provider-token", "Dora", LoginProvider.google, clientId, answers);
        Service.getInstance().registerDevice("push-token-1", clientId, "user-1", answers);
        // Both calls answer asynchronously and in no fixed order, hence the wait for two entries
        // and containsAll rather than an ordered comparison.
        AppTestSupport.await(() -> answers.got.size() == 2);
        assertTrue(answers.got.toString(), answers.got.containsAll(Arrays.asList("login dora@example.com", "device push-token-1")));
    }

    @Test
    public void aDeliveryOrderShowsItsDetailsAndFetchesTheRouteWithoutAMap() {
        MyAccountFragment account = signIn("anna@example.com", "secret123");
        AppTestSupport.await(() -> account.adapter.getItemCount() >= 2);
        // Called for its 50 ms idle, so the history list lays out its rows before they are
        // searched; only laid-out rows are children. If no row matches, nothing is clicked and the
        // cast below fails.
        screen();
        for (int i = 0; i < account.historyList.getChildCount(); i++) {
            if (AppTestSupport.texts(account.historyList.getChildAt(i)).contains("2x Cola, 1x Margherita")) {
                click(account.historyList.getChildAt(i));
                break;
            }
        }
        OrderHistoryDetailsFragment details = (OrderHistoryDetailsFragment) current();
        // The route is requested after the details open; pendingRoute stays null until that answer
        // arrives.
        AppTestSupport.await(() -> details.pendingRoute != null);
        List<String> screen = screen();
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Pizza Palace", "DELIVERY", "2x Cola", "1x Margherita",
                "Ring twice", "Cash", "40 PLN")));
        assertEquals(View.VISIBLE, details.mapContainer.getVisibility());
        assertNotNull(details.pendingRoute.getRoutes());

        // The stand-in moves the driver on each route call; a refresh shows the order on its way.
        details.onRefresh();
        // A refresh fetches the order again, and the wait ends once its progress status is
        // on_the_way.
        AppTestSupport.await(() -> details.order.getProgressStatus() == OrderProgressStatus.on_the_way);
    }

    @Test
    public void aPushForAnUnknownOrderOpensItsDetailsWithAnError() {
        signIn("anna@example.com", "secret123");
        AppTestSupport.await(() -> activity.getClient() != null);
        // A random cart id matches no order, so the details screen that opens can only show an
        // error.
        Intent launch = new Intent(activity, SplashScreenActivity.class).putExtra("category", "order_ready")
                .putExtra("cart_id", UUID.randomUUID().toString());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // One second of idling lets the splash screen start its next activity; that started intent
        // then launches the new DirectActivity through start().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start(shadowOf(splash).getNextStartedActivity());
        AppTestSupport.await(() -> current() instanceof OrderHistoryDetailsFragment);
        awaitText(activity.getString(R.string.connection_error));
    }
}
