/*
 * Runs a two-step phone change in one dialog, with the phone field as the switch. While phone is
 * null, save sends the typed number. The confirmPhoneNo callback then records the number, locks
 * the number field and shows the SMS code field. From then on, save sends that recorded number
 * with the code. Success writes the updated client to preferences, tells the OnUserPhoneUpdated
 * given to getInstance, and dismisses. The latest request's Subscription is unsubscribed on
 * dismiss.
 */
package com.galridex.galridex.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.interfaces.OnUserChangePhoneNo;
import com.galridex.galridex.api.interfaces.OnUserPhoneUpdated;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscription;

/**
 * Dialog for changing the client's phone: the number is sent first, then the code the server sent
 * to it by SMS. OnUserPhoneUpdated is told once the number is confirmed.
 */
public class PhoneNoDialogFragment extends DialogFragment implements OnUserChangePhoneNo {

    @BindView(R.id.phone_no)
    public EditText phoneNo;

    @BindView(R.id.sms_code)
    public EditText smsCode;

    /**
     * Holds only the latest request; a second save replaces it.
     */
    public Subscription subscription;
    public View view;
    /**
     * Set only by getInstance. A dialog created another way has none, hence the check before use.
     */
    public OnUserPhoneUpdated phoneUpdated;
    /**
     * The number the code was sent to; null until then.
     */
    public String phone;

    public static PhoneNoDialogFragment getInstance(OnUserPhoneUpdated phoneUpdated) {
        PhoneNoDialogFragment dialogFragment = new PhoneNoDialogFragment();
        dialogFragment.phoneUpdated = phoneUpdated;
        return dialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_phone_no_dialog, container, false);
        ButterKnife.bind(this, view);
        // Retaining the instance keeps phone and phoneUpdated across a configuration change; a
        // newly created fragment would start without them.
        setRetainInstance(true);
        // Needs a signed-in client, as getClient() is dereferenced here.
        phoneNo.setText(getDirectActivity().getClient().getPhone());
        return view;
    }

    @Override
    public DirectActivity getDirectActivity() {
        FragmentActivity fragmentActivity = getActivity();
        return (fragmentActivity == null) ? null : (DirectActivity) fragmentActivity;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDismiss(dialog);
    }

    @OnClick(R.id.save)
    public void save() {
        Client client = getDirectActivity().getClient();
        // phone stays null until the server reports the code as sent, so the same button first
        // requests the code and then confirms it.
        if (phone == null) {
            subscription = Service.getInstance().changePhoneNo(phoneNo.getText().toString(), client, AnchorUtils.getClientId(getDirectActivity()), this);
        } else {
            // Confirms the number the code was sent to, not the field's current text.
            subscription = Service.getInstance().confirmPhoneNo(phone, smsCode.getText().toString(), client, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismissAllowingStateLoss();
    }

    @Override
    public void confirmPhoneNo(String phoneNo) {
        // From here on, save switches to confirming.
        phone = phoneNo;
        this.phoneNo.setEnabled(false);
        smsCode.setVisibility(View.VISIBLE);
        getDirectActivity().getDirectApp().makeSnackbar(view, R.string.sms_code_sent, Snackbar.LENGTH_LONG);
    }

    /**
     * The confirmed number is stored with the client, as the other screens store it.
     */
    @Override
    public void successPhoneNo() {
        Client client = getDirectActivity().getClient();
        // The client object returned by the activity is changed in place, then stored as JSON
        // under the app_name key.
        client.setPhone(phone);
        getDirectActivity().getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit()
                .putString(getString(R.string.app_name), Service.getInstance().getGson().toJson(client)).apply();
        // The listener is optional.
        if (phoneUpdated != null) {
            phoneUpdated.userPhoneUpdated();
        }
        // Dismissal comes last. The listener may already have popped the screen below, as
        // ProfileFragment does.
        dismissAllowingStateLoss();
    }

    /**
     * An expired token closes the dialog, as the client is gone; other failures show the server's
     * message.
     */
    @Override
    public void failed(String message, String code) {
        // A handled token error closes the dialog instead of showing the message.
        if (getDirectActivity().checkTokenError(code)) {
            dismissAllowingStateLoss();
        } else {
            getDirectActivity().getDirectApp().makeSnackbar(view, message, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void failure(Throwable t) {
        // Transport failures show only the generic connection error.
        Utils.showSnackBarWithConnectionError(view, getDirectActivity().getDirectApp());
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // The code is passed to the activity, which decides what an expired token means.
        getDirectActivity().checkTokenExpired(code);
    }
}
