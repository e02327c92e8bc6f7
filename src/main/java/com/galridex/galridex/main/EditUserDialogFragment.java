/*
 * Shows a dialog for renaming the signed-in client. It fills in the current name and limits input
 * to filtered text of at most 40 characters. Save renames the client object in place and sends
 * updateUser, with this fragment as callback. On success the OnUserDetailsUpdated listener is told
 * and the dialog closes. On failure the previous name is put back and a message may be shown, and
 * any pending request is unsubscribed when the dialog is dismissed.
 */
package com.galridex.galridex.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galridex.galridex.api.interfaces.OnUserDetailsUpdated;
import com.galridex.galridex.api.interfaces.OnUserUpdated;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.TextViewWithFont;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rx.Subscription;

public class EditUserDialogFragment extends DialogFragment implements OnUserUpdated {

    @BindView(R.id.user_name)
    public TextInputEditText userNameTextView;

    @Nullable
    @BindView(R.id.name)
    public TextViewWithFont nameLabel;

    @BindView(R.id.user_name_label)
    public TextInputLayout userNameTextInputLayout;

    /**
     * Pending updateUser request, unsubscribed in onDismiss.
     */
    public Subscription subscription;
    public View view;
    /**
     * Listener told after a successful update; null is allowed and then skipped.
     */
    public OnUserDetailsUpdated userUpdated;
    /**
     * The client being renamed and its name before the save, put back if the update fails.
     */
    public Client renamedClient;
    public String previousName;

    /**
     * Passes each typed or pasted chunk, source from start to end, to Utils.filterEmoji; by the
     * InputFilter contract a returned sequence replaces the chunk and null keeps it unchanged.
     */
    public InputFilter filter = (source, start, end, dest, dstart, dend) -> Utils.filterEmoji(source.subSequence(start, end));

    /**
     * Creates the dialog with its listener stored in a field rather than in an arguments bundle.
     */
    public static EditUserDialogFragment getInstance(OnUserDetailsUpdated userUpdated) {
        EditUserDialogFragment dialogFragment = new EditUserDialogFragment();
        dialogFragment.setUserUpdated(userUpdated);
        return dialogFragment;
    }

    public final void setUserUpdated(OnUserDetailsUpdated userUpdated) {
        this.userUpdated = userUpdated;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        view = inflater.inflate(R.layout.fragment_user_details_dialog, container, false);
        ButterKnife.bind(this, view);
        // Retaining the instance keeps userUpdated, subscription, renamedClient and previousName
        // across configuration changes instead of rebuilding the fragment.
        setRetainInstance(true);

        // Filters run in array order: the emoji filter first, then the 40-character cap on what
        // remains.
        userNameTextView.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(40)});
        // Assumes an attached activity with a non-null client at this point.
        userNameTextView.setText(getDirectActivity().getClient().getName());
        return view;
    }

    @Override
    public DirectActivity getDirectActivity() {
        FragmentActivity fragmentActivity = getActivity();
        return (fragmentActivity == null) ? null : (DirectActivity) fragmentActivity;
    }

    public DirectApplication getDirectApp() {
        if (getDirectActivity() == null) {
            return null;
        }

        return getDirectActivity().getDirectApp();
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
        if (getDirectActivity() != null) {
            // More than 3 characters are needed: "Anna" is saved, "Bob" shows the wrong_name
            // message; spaces count toward the length.
            if (userNameTextView.getText() != null && userNameTextView.getText().length() > 3) {
                Client client = getDirectActivity().getClient();
                // The client object is renamed before the request, and gets its previous name back
                // if the update fails.
                renamedClient = client;
                previousName = client.getName();
                client.setName(userNameTextView.getText().toString());
                // The result arrives through userUpdated, failed, failure or checkExpiredToken on
                // this fragment.
                subscription = Service.getInstance().updateUser(client, AnchorUtils.getClientId(getDirectActivity()), this);
            } else {
                DirectApplication directApp = getDirectApp();
                if (directApp != null && view != null) {
                    directApp.makeSnackbar(view, R.string.wrong_name, Snackbar.LENGTH_LONG);
                }
            }
        }
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        dismissAllowingStateLoss();
    }


    /**
     * Does nothing while detached or when the activity's checkTokenError handles the code; of the
     * other codes only "not_found" shows a message, and the rest are ignored.
     */
    public final void checkResponse(String code) {
        if (getDirectActivity() == null || getDirectActivity().checkTokenError(code)) {
            return;
        }
        if ("not_found".equals(code)) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null && view != null) {
                // There must be a connection issue. Notify the user
                directApp.makeSnackbar(view, R.string.connection_error, Snackbar.LENGTH_LONG);
            }
        }
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public void failed(String message, String code) {
        // Puts back the name set in save, so the shared client object matches what the server
        // kept; it relies on save having set renamedClient.
        renamedClient.setName(previousName);
        checkResponse(code);
    }

    @Override
    public void failure(Throwable t) {
        renamedClient.setName(previousName);
        // Shows the shared connection-error message for transport failures, after the name has
        // been restored.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void userUpdated(Client client) {
        if (userUpdated != null) {
            userUpdated.userDetailsUpdated();
        }
        // The listener is told before the dialog closes.
        dismissAllowingStateLoss();
    }
}
