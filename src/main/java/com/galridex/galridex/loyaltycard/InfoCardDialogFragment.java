/*
 * Displays a static, title-less dialog inflated from fragment_info_card_dialog; it holds no state,
 * makes no requests, and its only action dismisses it.
 */
package com.galridex.galridex.loyaltycard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.R;

/**
 * Tells what the loyalty card is for. OK closes it.
 */
public class InfoCardDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must precede the content being set, so it is requested before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_info_card_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ok)
    public void okClick() {
        // Allowing state loss lets OK dismiss even after the activity has saved its state.
        dismissAllowingStateLoss();
    }
}
