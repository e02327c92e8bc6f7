/*
 * Connects an ItemSetDetailsFragment to its layout by looking up each view by id, storing it in
 * the matching fragment field, and attaching debounced click listeners that call fragment methods.
 * The constructor must run on the UI thread against the inflated layout before the fragment uses
 * those fields. unbind reverses every step by clearing the fragment's fields and the click
 * listeners. It may run only once, because a second call throws.
 */
package com.galridex.galridex.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ItemSetDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  public ItemSetDetailsFragment target;

  /**
   * This and the four view fields below are kept only so unbind can remove the click listeners
   * they carry.
   */
  public View avatarView;

  public View fabView;

  public View addToCartView;

  public View quantityDecreaseView;

  public View quantityIncreaseView;

  @UiThread
  public ItemSetDetailsFragment_ViewBinding(final ItemSetDetailsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when the id is absent, and the description string
    // names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarImageView' and method 'onAvatarClick'");
    // The cast checks that the view is an ImageView and reports the field name if it is not.
    target.avatarImageView = Utils.castView(view, R.id.avatar, "field 'avatarImageView'", ImageView.class);
    avatarView = view;
    // The anonymous listener captures target, so the view holds a reference to the fragment until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_empty, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantity_value, "field 'quantityTextView'", TextView.class);
    target.groupsTableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout_set_groups, "field 'groupsTableLayout'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    // fabLayout and optionsLabel are kept as plain View fields, so no cast is applied.
    target.fabLayout = Utils.findRequiredView(source, R.id.fabLayout, "field 'fabLayout'");
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_to_cart, "field 'addToCart' and method 'onAddToCartClick'");
    target.addToCart = Utils.castView(view, R.id.add_to_cart, "field 'addToCart'", TextView.class);
    addToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToCartClick();
      }
    });
    target.addToCartContainer = Utils.findRequiredViewAsType(source, R.id.add_to_cart_container, "field 'addToCartContainer'", CardView.class);
    target.optionsLabel = Utils.findRequiredView(source, R.id.options_label, "field 'optionsLabel'");
    target.quantityCardView = Utils.findRequiredViewAsType(source, R.id.cardView_quantity, "field 'quantityCardView'", CardView.class);
    // The decrease and increase buttons get click handlers but no fragment field.
    view = Utils.findRequiredView(source, R.id.quantity_decrease, "method 'quantityDecrease'");
    quantityDecreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quantityDecrease();
      }
    });
    view = Utils.findRequiredView(source, R.id.quantity_increase, "method 'quantityIncrease'");
    quantityIncreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quantityIncrease();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemSetDetailsFragment target = this.target;
    // Calling unbind a second time throws instead of failing later on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views from a destroyed layout.
    target.avatarImageView = null;
    target.nameTextView = null;
    target.descriptionTextView = null;
    target.priceTextView = null;
    target.swipeRefreshLayout = null;
    target.quantityTextView = null;
    target.groupsTableLayout = null;
    target.fab = null;
    target.fabLayout = null;
    target.empty = null;
    target.addToCart = null;
    target.addToCartContainer = null;
    target.optionsLabel = null;
    target.quantityCardView = null;

    // Removing each listener breaks the reference from the view back to the fragment that the
    // listener captured.
    avatarView.setOnClickListener(null);
    avatarView = null;
    fabView.setOnClickListener(null);
    fabView = null;
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    quantityDecreaseView.setOnClickListener(null);
    quantityDecreaseView = null;
    quantityIncreaseView.setOnClickListener(null);
    quantityIncreaseView = null;
  }
}
