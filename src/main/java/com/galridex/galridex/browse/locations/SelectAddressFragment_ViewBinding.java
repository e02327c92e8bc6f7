/*
 * Wires a SelectAddressFragment to its layout using ButterKnife: the constructor looks up each
 * required view in source, stores it in the fragment's fields, and attaches debounced click
 * listeners that forward to the fragment's four handlers (search by address, find, GPS, search by
 * name). The four clicked views are also kept in this object's own fields so that unbind can
 * detach their listeners later. The constructor must run on the UI thread once the layout exists.
 * Unbind must be called only once, and afterwards the fragment's bound view fields are all null.
 */
package com.galridex.galridex.browse.locations;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.google.android.material.textfield.TextInputLayout;

public class SelectAddressFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value here is how a second unbind call is detected.
     */
    public SelectAddressFragment target;

    public View view7f090094;

    public View view7f090095;

    public View view7f090292;

    public View view7f090293;

    @UiThread
    public SelectAddressFragment_ViewBinding(final SelectAddressFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, and the quoted
        // description names the field or method in that error message.
        target.nameAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameAutoCompleteTextView'", AutoCompleteTextView.class);
        target.cityAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityAutoCompleteTextView'", AutoCompleteTextView.class);
        target.streetAutoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.street, "field 'streetAutoCompleteTextView'", AutoCompleteTextView.class);
        target.cityAutoCompleteTextInputLayout = Utils.findRequiredViewAsType(source, R.id.city_label, "field 'cityAutoCompleteTextInputLayout'", TextInputLayout.class);
        target.streetAutoCompleteTextInputLayout = Utils.findRequiredViewAsType(source, R.id.street_label, "field 'streetAutoCompleteTextInputLayout'", TextInputLayout.class);
        target.label = Utils.findRequiredView(source, R.id.location_label, "field 'label'");
        target.gpsIcon = Utils.findRequiredViewAsType(source, R.id.btn_gps_icon, "field 'gpsIcon'", ImageView.class);
        target.layoutUserAddresses = Utils.findRequiredViewAsType(source, R.id.address_card_view, "field 'layoutUserAddresses'", CardView.class);
        // This view backs both a field and a click handler, so it is fetched once untyped, cast
        // for the field, and the untyped reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.search_by_address, "field 'buttonUserAddresses' and method 'searchByAddressClick'");
        target.buttonUserAddresses = Utils.castView(view, R.id.search_by_address, "field 'buttonUserAddresses'", CardView.class);
        view7f090292 = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchByAddressClick();
            }
        });
        target.spinnerUserAddresses = Utils.findRequiredViewAsType(source, R.id.user_addresses, "field 'spinnerUserAddresses'", Spinner.class);
        // btn_find and the next two views are bound only for clicks and have no fragment field, so
        // the reference kept here is what unbind uses to reach them.
        view = Utils.findRequiredView(source, R.id.btn_find, "method 'onFindClick'");
        view7f090094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFindClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_gps, "method 'onGPSClick'");
        view7f090095 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGPSClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_by_name, "method 'searchByNameClick'");
        view7f090293 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchByNameClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectAddressFragment target = this.target;
        // Guards against a second unbind, which would otherwise reach the listener fields below
        // after they were set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so the binding no longer holds the fragment.
        this.target = null;

        target.nameAutoCompleteTextView = null;
        target.cityAutoCompleteTextView = null;
        target.streetAutoCompleteTextView = null;
        target.cityAutoCompleteTextInputLayout = null;
        target.streetAutoCompleteTextInputLayout = null;
        target.label = null;
        target.gpsIcon = null;
        target.layoutUserAddresses = null;
        target.buttonUserAddresses = null;
        target.spinnerUserAddresses = null;

        // Listeners are removed because each one captures target, and leaving them would keep the
        // fragment reachable through the view tree.
        view7f090292.setOnClickListener(null);
        view7f090292 = null;
        view7f090094.setOnClickListener(null);
        view7f090094 = null;
        view7f090095.setOnClickListener(null);
        view7f090095 = null;
        view7f090293.setOnClickListener(null);
        view7f090293 = null;
    }
}
