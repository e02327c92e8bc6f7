/*
 * Terms dialog that back presses and outside touches cannot close. The agree button stays disabled
 * and grey until all three switches are on, and onSwitchChange decides this each time one of them
 * changes. Agreeing stores terms_agreement = true in the private preferences file named after the
 * package and dismisses the dialog. Exiting dismisses it and finishes the host activity, so the
 * dialog closes only through one of these two buttons.
 */
package com.galridex.galridex.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.utils.TextViewWithFont;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class TermsDialogFragment extends DialogFragment {

    @BindView(R.id.text_main_data_types)
    public TextViewWithFont textMainDataTypes;
    @BindView(R.id.switch_data_types)
    public SwitchMaterial switchDataTypes;
    @BindView(R.id.text_confirm_data_types)
    public TextViewWithFont textConfirmDataTypes;
    @BindView(R.id.text_main_permissions)
    public TextViewWithFont textMainPermissions;
    @BindView(R.id.switch_permission)
    public SwitchMaterial switchPermission;
    @BindView(R.id.text_confirm_permissions)
    public TextViewWithFont textConfirmPermissions;
    @BindView(R.id.switch_regulations)
    public SwitchMaterial switchRegulation;
    @BindView(R.id.term_of_use_label)
    public TextViewWithFont termOfUse;
    @BindView(R.id.agree)
    public TextViewWithFont agree;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A no-title request must come before the window's content is set, so it comes before
        // inflating and returning the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_terms_dialog, container, false);
        ButterKnife.bind(this, root);
        // Back presses and outside touches no longer dismiss the dialog.
        setCancelable(false);
        // The texts are formatted with the app_name string as their argument; the terms text below
        // takes the two URL strings instead.
        textMainDataTypes.setText(getString(R.string.regulations_data_types, getString(R.string.app_name)));
        textConfirmDataTypes.setText(getString(R.string.regulations_data_types_accept, getString(R.string.app_name)));
        textMainPermissions.setText(getString(R.string.regulations_permissions));
        textConfirmPermissions.setText(getString(R.string.regulations_permissions_accept, getString(R.string.app_name)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termOfUse.setText(Html.fromHtml(getString(R.string.regulations_terms,
                    getString(R.string.terms_regulations_url), getString(R.string.terms_privacy_policy_url)), Html.FROM_HTML_MODE_LEGACY));
        } else {
            termOfUse.setText(Html.fromHtml(getString(R.string.regulations_terms,
                    getString(R.string.terms_regulations_url), getString(R.string.terms_privacy_policy_url))));
        }
        termOfUse.setMovementMethod(LinkMovementMethod.getInstance());

        // Same disabled look that onSwitchChange sets when not every switch is on.
        agree.setEnabled(false);
        agree.setBackgroundColor(0xFF9E9E9E);
        return root;
    }

    @OnClick(R.id.agree)
    public void onAgreeClick() {
        // This flag goes to the preferences file named after the package, a different file from
        // the one RegisterFragment writes the client to.
        getDirectActivity().getSharedPreferences(getDirectActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("terms_agreement", true).apply();
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.exit)
    public void onExitClick() {
        // The dialog is dismissed first, then the host activity is finished.
        dismissAllowingStateLoss();
        getDirectActivity().finish();
    }

    @OnCheckedChanged({R.id.switch_data_types, R.id.switch_permission, R.id.switch_regulations})
    public void onSwitchChange() {
        // All three switches must be checked; turning any one off disables agree again and
        // restores the grey background.
        if (switchDataTypes.isChecked() && switchPermission.isChecked() && switchRegulation.isChecked()) {
            agree.setEnabled(true);
            agree.setBackgroundDrawable(ContextCompat.getDrawable(getDirectActivity(), R.drawable.selector_warn));
        } else {
            agree.setEnabled(false);
            agree.setBackgroundColor(0xFF9E9E9E);
        }
    }

    /**
     * Returns null when not attached; the cast throws ClassCastException if the host is not a
     * DirectActivity.
     */
    public DirectActivity getDirectActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (DirectActivity) activity;
    }

    /**
     * Returns null when detached; otherwise the activity supplies the application object.
     */
    public DirectApplication getDirectApp() {
        if (getDirectActivity() == null) {
            return null;
        }
        return getDirectActivity().getDirectApp();
    }
}
