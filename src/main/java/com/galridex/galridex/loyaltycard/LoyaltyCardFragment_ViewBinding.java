/*
 * Attaches a LoyaltyCardFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's bound fields, and wires the add-points and info buttons
 * to addPoints and info. unbind reverses this by nulling the fragment fields and removing both
 * click listeners, and it may run only once.
 */
package com.galridex.galridex.loyaltycard;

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

public class LoyaltyCardFragment_ViewBinding implements Unbinder {
  public LoyaltyCardFragment target;

  public View view7f090092;

  public View view7f090097;

  @UiThread
  public LoyaltyCardFragment_ViewBinding(final LoyaltyCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different class, so dropping one of these ids fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.imageQR = Utils.findRequiredViewAsType(source, R.id.imageQR, "field 'imageQR'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'textView'", TextView.class);
    target.cardNumberDescTextView = Utils.findRequiredViewAsType(source, R.id.card_number_desc, "field 'cardNumberDescTextView'", TextView.class);
    target.cardNumberTitleTextView = Utils.findRequiredViewAsType(source, R.id.card_number_title, "field 'cardNumberTitleTextView'", TextView.class);
    target.yourCardsTitleTextView = Utils.findRequiredViewAsType(source, R.id.your_cards_title, "field 'yourCardsTitleTextView'", TextView.class);
    target.loyaltyCardTableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout_loyalty_card, "field 'loyaltyCardTableLayout'", TableLayout.class);
    // The add-points view is both a bound field and a click target, so it is looked up once and
    // then cast to CardView.
    view = Utils.findRequiredView(source, R.id.btn_add_points, "field 'addPointsView' and method 'addPoints'");
    target.addPointsView = Utils.castView(view, R.id.btn_add_points, "field 'addPointsView'", CardView.class);
    view7f090092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'info'");
    view7f090097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyCardFragment target = this.target;
    // Copying target to a local first lets the fragment's fields still be cleared after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.imageQR = null;
    target.textView = null;
    target.cardNumberDescTextView = null;
    target.cardNumberTitleTextView = null;
    target.yourCardsTitleTextView = null;
    target.loyaltyCardTableLayout = null;
    target.addPointsView = null;

    // Removing the listeners drops the views' references to the fragment held by those listeners.
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
  }
}
