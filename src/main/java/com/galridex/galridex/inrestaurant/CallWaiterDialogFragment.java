/*
 * Dialog that asks whether to call a waiter to the table given by setTable, and sends the call
 * through Service when confirmed. The answer comes back through the OnCallWaiter callbacks, which
 * only rewrite the message; success also hides the call button. setTable must run before the view
 * is created, since onCreateView puts the table's full name into the question. The running request
 * is unsubscribed when the dialog is dismissed.
 */
package com.galridex.galridex.inrestaurant;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCallWaiter;
import com.galridex.galridex.utils.AnchorUtils;

import rx.Subscription;

/**
 * Calls a waiter to the guest's table and shows the answer.
 */
public class CallWaiterDialogFragment extends DialogFragment implements OnCallWaiter {

    @BindView(R.id.call_waiter_message) public TextView messageTextView;
    @BindView(R.id.call_waiter) public View callView;
    public Table table;
    public Subscription subscription;

    public void setTable(Table table) {
        this.table = table;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // this comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_call_waiter_dialog, container, false);
        ButterKnife.bind(this, view);
        messageTextView.setText(getString(R.string.call_waiter_question, table.getFullName()));
        return view;
    }

    @OnClick(R.id.call_waiter)
    public void callClick() {
        Client client = getDirectActivity().getClient();
        // Without a signed-in client no request is sent; the message asks the guest to log in
        // instead.
        if (client == null) {
            messageTextView.setText(R.string.call_waiter_login);
            return;
        }
        subscription = Service.getInstance().callWaiter(table, client, AnchorUtils.getClientId(getDirectActivity()), this);
    }

    @OnClick(R.id.close)
    public void closeClick() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void successCallWaiter() {
        messageTextView.setText(R.string.call_waiter_success);
        // Hiding the button stops the same table from being called again from this dialog.
        callView.setVisibility(View.GONE);
    }

    @Override
    public void failedCallWaiter(String code, String message) {
        messageTextView.setText(R.string.call_waiter_failed);
    }

    @Override
    public void failureCallWaiter(Throwable t) {
        messageTextView.setText(R.string.connection_error);
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public DirectActivity getDirectActivity() {
        FragmentActivity activity = getActivity();
        // Returns null once detached; otherwise the host is assumed to be a DirectActivity.
        return activity == null ? null : (DirectActivity) activity;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Unsubscribing keeps a late answer from writing into a dismissed dialog's views.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDismiss(dialog);
    }
}
