/*
 * Robolectric tests that drive the loyalty card screen opened from the home screen, each run
 * against the backend reached through AppTestSupport. The start helper can first sign a user in
 * through Service with a listener built as a dynamic proxy. It then saves that client as JSON in
 * the app's shared preferences and builds DirectActivity, waiting until the activity holds a
 * token. openCard and typeBarcode click through the screens and wait on fragment-manager state. qr
 * decodes the card's QR image with ZXing, so tests can compare the encoded number as text.
 */
package com.galridex.galridex.loyaltycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galridex.galridex.AppTestSupport;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.main.PhoneNoDialogFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * The loyalty card from the home screen: the signed-in user's cards and QR, the temporary
 * card when signed out, adding points with a receipt's barcode and the card's info dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardTest {

    /** The app started by a user who signed in before (none when email is null), once anchored. */
    public static DirectActivity start(String email, String password) {
        AppTestSupport.backend();
        if (email != null) {
            Client user = new Client();
            user.setEmail(email);
            user.setPassword(password.toCharArray());
            // A one-element array, because the lambda below may only capture effectively final
            // locals; the proxy writes the signed-in client into its slot.
            Client[] out = new Client[1];
            // The proxy implements OnUserLogged on the fly: only successLogin stores its Client
            // argument and every other callback returns null, so a failed login leaves out[0] null
            // and the await below is never satisfied.
            Service.getInstance().login(user, "test", (OnUserLogged) Proxy.newProxyInstance(OnUserLogged.class.getClassLoader(),
                    new Class[]{OnUserLogged.class}, (p, m, args) -> m.getName().equals("successLogin") ? out[0] = (Client) args[0] : null));
            AppTestSupport.await(() -> out[0] != null);
            // The client JSON goes under the app_name key of the preferences file named after
            // DirectApplication, so the activity built below already has a client (the first test
            // calls getClient() on it straight away).
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit()
                    .putString(app.getString(R.string.app_name), Service.getInstance().getGson().toJson(out[0])).apply();
        }
        // Service.token is static and outlives earlier tests and logins; clearing it lets the
        // await below notice the token this new activity obtains.
        Service.setToken(null);
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class).setup().get();
        AppTestSupport.await(() -> Service.token != null);
        return activity;
    }

    /**
     * Clicks the home screen's card button, then waits until the card is the fragment in
     * content_frame and its QR image is visible, so qr() can read the drawable at once.
     */
    private static LoyaltyCardFragment openCard(DirectActivity activity) {
        AppTestSupport.view(activity, R.id.btn_loyalty_card).performClick();
        AppTestSupport.await(() -> top(activity) instanceof LoyaltyCardFragment);
        LoyaltyCardFragment card = (LoyaltyCardFragment) top(activity);
        AppTestSupport.await(() -> card.imageQR.getVisibility() == View.VISIBLE);
        return card;
    }

    private static Fragment top(DirectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads the whole QR bitmap as ARGB ints, one row of w pixels after another, and passes them
     * through ZXing's luminance source and hybrid binarizer. PURE_BARCODE tells the reader the
     * image holds only the code, unrotated. The cast assumes the image view holds a
     * BitmapDrawable.
     */
    private static String qr(LoyaltyCardFragment card) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) card.imageQR.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * True only when one whole text under the view equals the string; a text that merely contains
     * it does not count.
     */
    private static boolean shows(View view, String text) {
        return AppTestSupport.texts(view).contains(text);
    }

    @Test
    public void signedInTheCardsShowPointsAndLocationsTheNumberItsQrAndTheClientIsKeptFresh() throws Exception {
        DirectActivity activity = start("anna@example.com", "secret123");
        // The local name is overwritten before the card opens, so the later wait for the backend's
        // full name shows that the client was fetched again.
        activity.getClient().setName("Anna");
        LoyaltyCardFragment card = openCard(activity);
        // The cards load after the QR is shown; waiting for a card's business name keeps the
        // assertions below from running on an empty list.
        AppTestSupport.await(() -> shows(card.getView(), "Galri Foods"));
        // For a signed-in user the QR encodes the loyalty card number, a letter followed by six
        // digits.
        assertEquals("L000001", qr(card));
        View screen = card.getView();
        assertTrue(shows(screen, "L000001") && shows(screen, "120") && shows(screen, "Orders"));
        assertTrue(shows(screen, "Pizza Palace") && shows(screen, "Main Street 5, 65-001 Springfield") && shows(screen, "Burger Barn"));
        // Adding points is offered only when signed in; the signed-out test expects GONE.
        assertEquals(View.VISIBLE, card.addPointsView.getVisibility());

        // The refreshed client replaces the activity's copy and is written back as JSON under the
        // same preferences key that start() filled.
        AppTestSupport.await(() -> "Anna Nowak".equals(activity.getClient().getName()));
        assertTrue(activity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.app_name), "").contains("Anna Nowak"));
        // No phone-number dialog appears for this user, unlike in the receipt test, where it opens
        // over the card and has to be dismissed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PhoneNoDialogFragment.class.getName()));
    }

    @Test
    public void signedOutTheTemporaryCardIsMadeFromTheShortId() throws Exception {
        DirectActivity activity = start(null, null);
        // The short id that came with anchoring is kept under "short_id" in the same preferences
        // file.
        String shortId = activity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).getString("short_id", null);
        LoyaltyCardFragment card = openCard(activity);
        // The temporary number is "B" plus the short id left-padded with zeros to six characters:
        // short id "1001" becomes "  1001", then "001001", giving "B001001". A longer id is not
        // cut.
        assertEquals("B" + String.format("%6s", shortId).replace(' ', '0'), qr(card));
        assertTrue(shows(card.getView(), "Temporary card") && shows(card.getView(), activity.getString(R.string.temporary_card_desc)));
        assertEquals(View.GONE, card.addPointsView.getVisibility());
        // A signed-out user gets neither the add-points entry nor this text view.
        assertEquals(View.GONE, card.textView.getVisibility());
    }

    @Test
    public void aReceiptsBarcodeAddsItsPointsOnceAndTheAddedPointsAreShown() {
        DirectActivity activity = start("ben@example.com", "password1");
        FragmentManager fm = activity.getSupportFragmentManager();
        LoyaltyCardFragment card = openCard(activity);
        // For this user a phone-number dialog opens after the card; it is dismissed so that it
        // does not cover the barcode dialog.
        AppTestSupport.await(() -> fm.findFragmentByTag(PhoneNoDialogFragment.class.getName()) != null);
        ((DialogFragment) fm.findFragmentByTag(PhoneNoDialogFragment.class.getName())).dismiss();

        BarcodeDialogFragment dialog = typeBarcode(activity, card, "5901234123457");
        // The input dialog's window closes while a fragment with the same tag is present again, so
        // the lookup below finds the result dialog and not the one returned.
        AppTestSupport.await(() -> dialog.getDialog() == null && fm.findFragmentByTag(BarcodeDialogFragment.class.getName()) != null);
        BarcodeDialogFragment added = (BarcodeDialogFragment) fm.findFragmentByTag(BarcodeDialogFragment.class.getName());
        // Both the result dialog's view and the card's own text "25" must be there before
        // asserting, since the points and the card list update asynchronously.
        AppTestSupport.await(() -> added.getView() != null && shows(card.getView(), "25"));
        assertTrue(shows(added.getView(), "25 points were added to your card."));
        // In its result form the dialog hides the barcode field and shows only the message.
        assertEquals(View.GONE, added.barcodeEditText.getVisibility());
        assertTrue(shows(card.getView(), "Galri Foods"));
        added.getView().findViewById(R.id.close).performClick();
        assertNull(fm.findFragmentByTag(PhoneNoDialogFragment.class.getName()));

        // The same receipt a second time: the dialog stays in input form and shows the backend's
        // refusal as its error text.
        BarcodeDialogFragment again = typeBarcode(activity, card, "5901234123457");
        AppTestSupport.await(() -> again.errorTextView.getVisibility() == View.VISIBLE);
        assertEquals("This receipt was already used", again.errorTextView.getText().toString());
    }

    /**
     * Waits until no barcode dialog is left, so the lookup after the click cannot return the
     * previous one. It then types the barcode into the dialog's field and submits it. It returns
     * the input dialog; callers wait for the outcome themselves.
     */
    private static BarcodeDialogFragment typeBarcode(DirectActivity activity, LoyaltyCardFragment card, String barcode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        AppTestSupport.await(() -> fm.findFragmentByTag(BarcodeDialogFragment.class.getName()) == null);
        card.addPointsView.performClick();
        AppTestSupport.await(() -> fm.findFragmentByTag(BarcodeDialogFragment.class.getName()) != null);
        BarcodeDialogFragment dialog = (BarcodeDialogFragment) fm.findFragmentByTag(BarcodeDialogFragment.class.getName());
        AppTestSupport.await(() -> dialog.getView() != null);
        ((TextView) dialog.getView().findViewById(R.id.barcode)).setText(barcode);
        dialog.getView().findViewById(R.id.add_points).performClick();
        return dialog;
    }

    @Test
    public void theInfoDialogTellsAboutTheCardAndOkClosesIt() {
        // Runs signed out; the info button is there without a client.
        DirectActivity activity = start(null, null);
        LoyaltyCardFragment card = openCard(activity);
        card.getView().findViewById(R.id.btn_info).performClick();
        AppTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(InfoCardDialogFragment.class.getName()) != null);
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(InfoCardDialogFragment.class.getName());
        AppTestSupport.await(() -> info.getView() != null);
        assertTrue(shows(info.getView(), activity.getString(R.string.loyalty_card_info)));
        info.getView().findViewById(R.id.ok).performClick();
        // OK removes the dialog fragment itself, not just its window, and the card underneath
        // keeps its view.
        AppTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(InfoCardDialogFragment.class.getName()) == null);
        assertNotNull(card.getView());
    }
}
