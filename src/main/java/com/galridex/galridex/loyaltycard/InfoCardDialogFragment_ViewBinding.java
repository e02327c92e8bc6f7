/*
 * Binds the dialog's view with id ok so that a tap calls okClick on the target, and unbind removes
 * that link. The constructor must run on the UI thread before unbind is called. unbind may be
 * called only once.
 */
package com.galridex.galridex.loyaltycard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;

public class InfoCardDialogFragment_ViewBinding implements Unbinder {
  public InfoCardDialogFragment target;

  public View view7f09021b;

  @UiThread
  public InfoCardDialogFragment_ViewBinding(final InfoCardDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok, "method 'okClick'");
    view7f09021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f09021b.setOnClickListener(null);
    view7f09021b = null;
  }
}
