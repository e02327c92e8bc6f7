/*
 * Edits one address in a form. With an Address given it prefills the fields and offers removal;
 * without one it creates a new address. Save builds a new Address from the trimmed fields, carries
 * over the old id, and sends a create or update request to Service, while remove sends the
 * original address. Each success callback tells the OnAddressListUpdateListener, and then close
 * pops the screen. Failures show an address error, a generic error or a connection error.
 */
package com.galridex.galridex.main.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.interfaces.OnAddressCreated;
import com.galridex.galridex.api.interfaces.OnAddressRemoved;
import com.galridex.galridex.api.interfaces.OnAddressUpdated;
import com.galridex.galridex.main.address.interfaces.OnAddressListUpdateListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Adds a new address of the signed-in client, or edits or removes the one set with setAddress. On
 * success the listener is told and the screen closes. Opened from the cart, the address list shows
 * the confirmation; otherwise this screen does.
 */
public class EditAddressFragment extends DirectAbstractFragment implements OnAddressCreated, OnAddressUpdated, OnAddressRemoved {

    @BindView(R.id.address_name)
    public EditText name;
    @BindView(R.id.address_street)
    public EditText street;
    @BindView(R.id.address_building)
    public EditText building;
    @BindView(R.id.address_apartment)
    public EditText apartment;
    @BindView(R.id.address_floor)
    public EditText floor;
    @BindView(R.id.address_post_code)
    public EditText postCode;
    @BindView(R.id.address_city)
    public EditText city;
    @BindView(R.id.address_phone)
    public EditText phone;
    @BindView(R.id.address_nip)
    public EditText nip;
    @BindView(R.id.remove_address)
    public View remove;

    public View view;
    /**
     * Null means create mode. It must be set before the view is created, since onCreateView reads
     * it.
     */
    public Address address;
    public OnAddressListUpdateListener listener;
    /**
     * When true, the confirmation snackbar is left to the caller.
     */
    public boolean fromCart;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setOnAddressListUpdateListener(OnAddressListUpdateListener listener) {
        this.listener = listener;
    }

    public void setFromCart(boolean fromCart) {
        this.fromCart = fromCart;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_address, container, false);
        ButterKnife.bind(this, view);
        if (address != null) {
            name.setText(address.getName());
            street.setText(address.getStreet());
            building.setText(address.getBuildingNumber());
            apartment.setText(address.getApartmentNumber());
            floor.setText(address.getFloorNumber());
            postCode.setText(address.getPostCode());
            city.setText(address.getCity());
            phone.setText(address.getPhone());
            nip.setText(address.getNip());
        }
        // Removal is offered only for an existing address, so onRemoveClick always has one to
        // send.
        remove.setVisibility(address != null ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Empty fields are sent as absent.
     */
    public static String text(EditText editText) {
        String text = editText.getText().toString().trim();
        // Trims the field and turns an empty result into null, e.g. "  12 " becomes "12" and "   "
        // becomes null.
        return TextUtils.isEmpty(text) ? null : text;
    }

    @OnClick(R.id.save_address)
    public void onSaveClick() {
        Client client = getDirectActivity().getClient();
        // Without a signed-in client the click does nothing.
        if (client == null) {
            return;
        }
        // A fresh object is built, so the original address is left unchanged. Its id ties an
        // update to the stored address and is null when creating.
        Address edited = new Address()
                .setId(address == null ? null : address.getId())
                .setName(text(name))
                .setStreet(text(street))
                .setBuildingNumber(text(building))
                .setApartmentNumber(text(apartment))
                .setFloorNumber(text(floor))
                .setPostCode(text(postCode))
                .setCity(text(city))
                .setPhone(text(phone))
                .setNip(text(nip));
        if (address == null) {
            subscription = Service.getInstance().createAddress(edited, client, AnchorUtils.getClientId(getDirectActivity()), this);
        } else {
            subscription = Service.getInstance().updateAddress(edited, client, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @OnClick(R.id.remove_address)
    public void onRemoveClick() {
        Client client = getDirectActivity().getClient();
        if (client != null) {
            // Sends the original address, not the edited fields.
            subscription = Service.getInstance().removeAddress(address, client, AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    /**
     * Closes this screen after a change, with the confirmation when the caller does not show one.
     */
    public final void close(int doneText) {
        // Skipped when detached, so a late reply neither shows a snackbar nor pops a screen.
        if (getDirectActivity() != null) {
            if (!fromCart) {
                // Anchored to the activity's content frame rather than this view, because this
                // screen is popped right after.
                getDirectApp().makeSnackbar(getDirectActivity().findViewById(R.id.content_frame), doneText, Snackbar.LENGTH_LONG);
            }
            // popBackStack is asynchronous, so the screen leaves after this method returns.
            getDirectActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public final void failed(String code) {
        if (!checkTokenError(code) && getDirectApp() != null) {
            // Only the "invalid_address" code gets its own text; the server's message is never
            // shown.
            getDirectApp().makeSnackbar(view, "invalid_address".equals(code) ? R.string.address_invalid : R.string.error, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void successAddressCreated(Address address) {
        // The listener is told before the screen closes.
        if (listener != null) {
            listener.onAddressAddToList(address);
        }
        close(R.string.address_created_done);
    }

    @Override
    public void failedAddressCreated(String code, String message) {
        failed(code);
    }

    @Override
    public void failureAddressCreated(Throwable t) {
        // Transport failures show only the generic connection error, as for update and remove.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successAddressUpdated(Address address) {
        if (listener != null) {
            listener.onAddressUpdateInList(address);
        }
        close(R.string.address_updated_done);
    }

    @Override
    public void failedUpdated(String code, String message) {
        failed(code);
    }

    @Override
    public void failureUpdated(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successRemoved(Address address) {
        // The listener receives the address the server returned.
        if (listener != null) {
            listener.onAddressRemoveFromList(address);
        }
        close(R.string.address_removed_done);
    }

    @Override
    public void failedRemoved(String code, String message) {
        failed(code);
    }

    @Override
    public void failureRemoved(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }
}
