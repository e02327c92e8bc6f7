/*
 * Shows a dialog offering to clear the user's cart or to cancel, for a cart tied to a different
 * location. The host sets a listener and location through setListener. Clear sends a clearCart
 * request with the fragment itself as callback. A success result, or a "no cart" error code,
 * resets the host activity's location, cart and cart button, shows a confirmation and closes the
 * dialog. Other errors only show a message and leave the dialog open. Cancel notifies the listener
 * and closes, and any pending request is unsubscribed when the dialog is dismissed.
 */
package com.galridex.galridex.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.interfaces.OnCartCleared;
import com.galridex.galridex.inrestaurant.OnCartClearedListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscription;

public class CartLocationErrorDialogFragment extends DialogFragment implements OnCartCleared {
    /**
     * Location passed to clearCart; it is only set through setListener, so that call must come
     * before the clear button is pressed.
     */
    public BistroLocation currentLocation;
    public OnCartClearedListener listener;
    /**
     * Pending clear request, kept so onDismiss can unsubscribe it; it is overwritten by each new
     * click.
     */
    public Subscription subscription;

    public void setListener(OnCartClearedListener listener, BistroLocation currentLocation) {
        this.listener = listener;
        this.currentLocation = currentLocation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; requestFeature only takes effect before the window gets
        // content, which is why it runs here while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_cart_location_error_dialog, container, false);
        // Connects the clear_cart and cancel buttons in the inflated layout to onClearCartClick
        // and onCancelClick.
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.clear_cart)
    public void onClearCartClick() {
        // With no client nothing is sent and the dialog stays open.
        Client client = getDirectActivity().getClient();

        if (client != null) {
            // The answer comes back through this object's successCartCleared, failedCartCleared,
            // failureCartCleared or checkExpiredToken.
            subscription = Service.getInstance().clearCart(client, currentLocation,
                    AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @OnClick(R.id.cancel)
    public void onCancelClick() {
        // Cancel makes no service call, yet reports through the same onCartCleared callback; the
        // clear path below does not call the listener at all.
        if (listener != null) {
            listener.onCartCleared();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void successCartCleared() {
        DirectApplication directApp = getDirectApp();
        DirectActivity directActivity = getDirectActivity();

        // The response can arrive after the dialog has left its activity; both lookups then return
        // null and nothing is changed.
        if (directApp == null || directActivity == null) {
            return;
        }

        // Forget the cart's location
        directActivity.setBistroLocation(null);

        // Drop the current cart
        directActivity.setCurrentCart(null);

        // Hide the cart button
        directActivity.setVisibleOfCartButton(View.GONE);

        // Notify them that the cart was successfully cleared
        directApp.makeSnackbar(getView(), R.string.cart_clear_success, Snackbar.LENGTH_LONG);

        // Hide this fragment
        dismissAllowingStateLoss();
    }

    /**
     * Routes by error code: "no_carts_error" and "missing_cart" run the same steps as a success,
     * "accepted_item_error" shows a short message, and any other code shows the generic failure
     * message. In the last two cases the dialog stays open so the user can still cancel.
     */
    @Override
    public void failedCartCleared(String message, String code) {

        DirectApplication directApp = getDirectApp();

        // No cart left on the server counts as cleared
        if ("no_carts_error".equals(code) || "missing_cart".equals(code)) {
            DirectActivity directActivity = getDirectActivity();
            if (directApp == null || directActivity == null) {
                return;
            }

            // Forget the cart's location
            directActivity.setBistroLocation(null);

            // Drop the current cart
            directActivity.setCurrentCart(null);

            // Hide the cart button
            directActivity.setVisibleOfCartButton(View.GONE);

            // Notify them that the cart was successfully cleared
            directApp.makeSnackbar(getView(), R.string.cart_clear_success, Snackbar.LENGTH_LONG);

            // Hide this fragment
            dismissAllowingStateLoss();
        }
        else if ("accepted_item_error".equals(code)) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(getView(), R.string.accepted_item_error, Snackbar.LENGTH_SHORT);
            }
        } else {
            if (directApp != null) {
                // The service failed for some other reason. Notify the user
                directApp.makeSnackbar(getView(), R.string.cart_clear_failure, Snackbar.LENGTH_LONG);
            }
        }
    }

    @Override
    public void failureCartCleared(Throwable t) {
        // A transport error such as no network lands here rather than in failedCartCleared; the
        // dialog stays open for another try.
        DirectApplication directApp = getDirectApp();
        if (directApp != null) {
            // Notify them that the cart couldn't be cleared because of a connection error
            directApp.makeSnackbar(getView(), R.string.cart_clear_failure_connection_error, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // The answer can arrive after the dialog has left its activity.
        if (getDirectActivity() != null) {
            getDirectActivity().checkTokenExpired(code);
        }
    }

    @Override
    public DirectActivity getDirectActivity() {
        // Returns null while the fragment is detached; otherwise the cast requires the host to be
        // a DirectActivity and throws ClassCastException for any other activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        return (DirectActivity) activity;
    }

    /**
     * Returns null whenever the fragment is detached, which the callbacks above rely on to skip
     * their UI work.
     */
    public DirectApplication getDirectApp() {
        if (getDirectActivity() == null) {
            return null;
        }

        return getDirectActivity().getDirectApp();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops delivery of a still-pending clearCart result, so no callback runs against a
        // dismissed dialog.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDismiss(dialog);
    }
}
