/*
 * Shows the client's addresses, using the invoice format for the invoice type and the plain format
 * otherwise. It keeps the list given to setAddressList itself, and its remove and change methods
 * edit that list in place without notifying the view. A row tap ends in one of three listener
 * calls; only the unselect and select calls then pop the back stack. The edit icon pushes
 * EditAddressFragment, with the fragment shown in content_frame at that moment as its list
 * listener.
 */
package com.galridex.galridex.cart;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.cart.CartAddressListFragment.CartAddressSelectType;
import com.galridex.galridex.main.address.EditAddressFragment;
import com.galridex.galridex.main.address.interfaces.OnAddressListUpdateListener;

import java.util.List;

/**
 * The client's addresses in CartAddressListFragment. A row tap picks the address by the same rules
 * as the map markers (an invoice needs a NIP, the current choice is unselected) and closes the
 * list; the edit icon opens the address in EditAddressFragment, reporting back to the list.
 */
public class CartAddressesAdapter extends RecyclerView.Adapter<CartAddressesAdapter.AddressHolder> {

    public final DirectActivity activity;
    public final OnAddressSelectedListener listener;
    public final CartAddressSelectType type;
    /**
     * Compared with equals against the tapped address to decide between unselect and select.
     */
    public final Address previousAddress;
    /**
     * Null until set, and counted as zero rows while null.
     */
    public List<Address> addressList;

    public CartAddressesAdapter(DirectActivity activity, OnAddressSelectedListener listener, CartAddressSelectType type, Address previousAddress) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
        this.previousAddress = previousAddress;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    /**
     * Neither this method nor changeAddressInList notifies the adapter, so the caller has to
     * refresh the view.
     */
    public void removeAddressFromList(Address address) {
        addressList.remove(address);
    }

    public void changeAddressInList(Address address) {
        // The address is found by equals and replaced at the same position; an address equal to
        // none in the list is ignored.
        int position = addressList.indexOf(address);
        if (position >= 0) {
            addressList.set(position, address);
        }
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
        Address address = addressList.get(position);
        holder.address.setText(CartAddressSelectType.invoice == type
                ? Address.getInvoiceAddressString(activity, address) : Address.getAddressString(activity, address));
    }

    @Override
    public int getItemCount() {
        return addressList == null ? 0 : addressList.size();
    }

    public class AddressHolder extends RecyclerView.ViewHolder {

        public final TextView address;

        public AddressHolder(View view) {
            super(view);
            address = view.findViewById(R.id.address);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A tap while the holder has no adapter position is ignored.
                if (position < 0) {
                    return;
                }
                Address selected = addressList.get(position);
                // An invoice address without a NIP is refused before the unselect check, and the
                // list stays open because the method returns before the pop.
                if (CartAddressSelectType.invoice == type && TextUtils.isEmpty(selected.getNip())) {
                    listener.onAddressWithoutNipSelected();
                    return;
                }
                // Tapping the current choice clears it instead of choosing it again.
                if (selected.equals(previousAddress)) {
                    listener.onAddressUnselect(type);
                } else {
                    listener.onAddressSelected(selected, type);
                }
                // The pop comes after the listener call, so the choice is reported before the list
                // closes.
                activity.getSupportFragmentManager().popBackStack();
            });
            view.findViewById(R.id.edit).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EditAddressFragment fragment = new EditAddressFragment();
                    fragment.setAddress(addressList.get(position));
                    fragment.setFromCart(true);
                    // The listener is whatever fragment sits in content_frame at the time of the
                    // tap; it must implement OnAddressListUpdateListener, or the cast throws a
                    // ClassCastException.
                    fragment.setOnAddressListUpdateListener((OnAddressListUpdateListener)
                            activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
                    activity.addFragment(fragment);
                }
            });
        }
    }
}
