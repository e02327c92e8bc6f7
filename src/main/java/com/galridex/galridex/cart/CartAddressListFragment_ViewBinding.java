/*
 * Binds CartAddressListFragment's annotated fields to the views with matching ids in the source
 * view and wires the add button to addAddress. unbind reverses this. The button's view is kept in
 * view7f090141 so that unbind can detach its click listener.
 */
package com.galridex.galridex.cart;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CartAddressListFragment_ViewBinding implements Unbinder {
  public CartAddressListFragment target;

  public View view7f090141;

  @UiThread
  public CartAddressListFragment_ViewBinding(final CartAddressListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_empty, "field 'swipeRefreshLayoutEmpty'", SwipeRefreshLayout.class);
    // One view serves both the fab field and the click binding, so it is looked up once and then
    // cast. Required lookups throw if the id is missing.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addAddress'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view7f090141 = view;
    // DebouncingOnClickListener drops clicks that follow a previous one too quickly, so one tap
    // opens one address form.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddress();
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.viewMap, "field 'mapView'", MapView.class);
    target.mapContainer = Utils.findRequiredView(source, R.id.map, "field 'mapContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAddressListFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshLayoutEmpty = null;
    target.fab = null;
    target.mapView = null;
    target.mapContainer = null;

    // Removing the listener stops clicks from reaching the fragment after unbinding.
    view7f090141.setOnClickListener(null);
    view7f090141 = null;
  }
}
