/*
 * Binds a ReservationFragment's views and click handlers to a layout. The constructor looks up six
 * views in source and writes them into the fragment's fields. It then finds three clickable views
 * and gives each a debouncing listener that calls left(), right() or onReserveClick() on the
 * fragment. unbind undoes all of it and may run only once per binding.
 */
package com.galridex.galridex.browse;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;

import ru.noties.scrollable.ScrollableLayout;

public class ReservationFragment_ViewBinding implements Unbinder {
  public ReservationFragment target;

  /**
   * Each view7f... field keeps a clickable view so that unbind can detach its listener later.
   */
  public View view7f09019c;

  public View view7f090271;

  public View view7f09026d;

  @UiThread
  public ReservationFragment_ViewBinding(final ReservationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent from source
    // or the view has a different type, so a layout change fails here rather than at first use.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.location_image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.booking_desc, "field 'description'", TextView.class);
    target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollable_layout, "field 'scrollableLayout'", ScrollableLayout.class);
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.description_container, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.left, "method 'left'");
    view7f09019c = view;
    // The debouncing listener ignores a repeat tap that arrives while a click is still being
    // handled, so a quick double tap runs left() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "method 'right'");
    view7f090271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    view = Utils.findRequiredView(source, R.id.reserve, "method 'onReserveClick'");
    view7f09026d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReserveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.image = null;
    target.description = null;
    target.scrollableLayout = null;
    target.header = null;
    target.layout = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps it alive.
    view7f09019c.setOnClickListener(null);
    view7f09019c = null;
    view7f090271.setOnClickListener(null);
    view7f090271 = null;
    view7f09026d.setOnClickListener(null);
    view7f09026d = null;
  }
}
