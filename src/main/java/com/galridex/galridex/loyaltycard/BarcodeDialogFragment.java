/*
 * Shows a title-less dialog that either takes a typed receipt barcode and asks Service to add
 * loyalty points for the signed-in client, or, when built with a "points" argument, only displays
 * an amount. Service reports back through the OnAddLoyaltyCardPoints methods. On success the
 * dialog broadcasts "refresh_loyalty_card", closes, and hands the points to the
 * LoyaltyCardFragment set beforehand. Failures write text into the error view. The one
 * Subscription held is unsubscribed when the dialog is dismissed.
 */
package com.galridex.galridex.loyaltycard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyPointsContainer;
import com.galridex.galridex.api.interfaces.OnAddLoyaltyCardPoints;
import com.galridex.galridex.utils.AnchorUtils;

import java.text.NumberFormat;

import rx.Subscription;

/**
 * Adds points to the loyalty card with the barcode of a receipt. Opened with the argument "points",
 * it only shows the points that were added.
 */
public class BarcodeDialogFragment extends DialogFragment implements OnAddLoyaltyCardPoints {

    @BindView(R.id.barcode_message) public TextView messageTextView;
    @BindView(R.id.barcode) public EditText barcodeEditText;
    @BindView(R.id.barcode_error) public TextView errorTextView;
    @BindView(R.id.add_points) public View addPointsView;
    /**
     * Only set through setLoyaltyCardFragment. A dialog created any other way leaves it null,
     * hence the check on success.
     */
    public LoyaltyCardFragment loyaltyCardFragment;
    /**
     * Holds only the latest request. Each add click replaces it, and only this one is unsubscribed
     * on dismiss.
     */
    public Subscription subscription;

    public void setLoyaltyCardFragment(LoyaltyCardFragment loyaltyCardFragment) {
        this.loyaltyCardFragment = loyaltyCardFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_barcode_dialog, container, false);
        ButterKnife.bind(this, view);
        // Display-only mode. The amount is formatted for the default locale, e.g. 1234.5 becomes
        // "1,234.5" in an English locale. The input and button are hidden, so no request can be
        // made.
        if (getArguments() != null && getArguments().containsKey("points")) {
            messageTextView.setText(getString(R.string.barcode_points_added,
                    NumberFormat.getNumberInstance().format(getArguments().getDouble("points"))));
            barcodeEditText.setVisibility(View.GONE);
            addPointsView.setVisibility(View.GONE);
        }
        return view;
    }

    @OnClick(R.id.add_points)
    public void addPointsClick() {
        // Trimmed, so a barcode of only spaces counts as empty and shows the error without a
        // request.
        String barcode = barcodeEditText.getText().toString().trim();
        Client client = getDirectActivity().getClient();
        if (barcode.isEmpty()) {
            showError(getString(R.string.barcode_empty));
        } else if (client != null) {
            subscription = Service.getInstance().addPoints(barcode, client, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @OnClick(R.id.close)
    public void closeClick() {
        dismissAllowingStateLoss();
    }

    public final void showError(String error) {
        errorTextView.setText(error);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void successPointsAdded(LoyaltyPointsContainer container) {
        // Any receiver of "refresh_loyalty_card" can reload the card. The follow-up points dialog
        // appears only when a LoyaltyCardFragment was set.
        getDirectActivity().sendBroadcast(new Intent("refresh_loyalty_card"));
        dismissAllowingStateLoss();
        if (loyaltyCardFragment != null)
            loyaltyCardFragment.showAddedPointsDialog(container.getPoints());
    }

    @Override
    public void failedPointsAdded(String message, String code) {
        // Server-reported failure: the server's own message is shown and the code is not used.
        showError(message);
    }

    @Override
    public void failurePointsAdded(Throwable t) {
        // Transport failure: the throwable is not shown, only the generic connection message.
        showError(getString(R.string.connection_error));
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public DirectActivity getDirectActivity() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is not attached. Otherwise the host is cast to
        // DirectActivity, and the cast throws if it is another activity.
        return activity == null ? null : (DirectActivity) activity;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops the pending request before the dialog goes away, so its callbacks no longer arrive
        // here.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDismiss(dialog);
    }
}
