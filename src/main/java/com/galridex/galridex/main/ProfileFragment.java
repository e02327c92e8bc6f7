package com.galridex.galridex.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.interfaces.OnUserPhoneUpdated;

/**
 * Shown after registering to a client without a phone number: asks for one through
 * PhoneNoDialogFragment and closes once it is confirmed.
 */
public class ProfileFragment extends DirectAbstractFragment implements OnUserPhoneUpdated {

    @BindView(R.id.client_name)
    public TextView clientName;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        clientName.setText(getDirectActivity().getClient().getName());
        return view;
    }

    @OnClick(R.id.change_phone)
    public void changePhone() {
        PhoneNoDialogFragment.getInstance(this).show(getDirectActivity().getSupportFragmentManager(), PhoneNoDialogFragment.class.getName());
    }

    @Override
    public void userPhoneUpdated() {
        // The screen below is told, as of a sign-in, so that it shows the new phone; the activity is
        // taken first, as this screen has none once it is popped.
        DirectActivity activity = getDirectActivity();
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.onLogged();
    }
}
