/*
 * Connects the dialog's clear_cart and cancel buttons to the fragment's onClearCartClick and
 * onCancelClick, and disconnects them in unbind. findRequiredView throws if either button is
 * missing from the layout. Debounced listeners drop rapid repeat taps, so one tap sends one clear
 * request. unbind may run only once: a second call throws because target is already null.
 */
package com.galridex.galridex.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;

public class CartLocationErrorDialogFragment_ViewBinding implements Unbinder {
  public CartLocationErrorDialogFragment target;

  public View view7f0900cf;

  public View view7f0900a4;

  @UiThread
  public CartLocationErrorDialogFragment_ViewBinding(final CartLocationErrorDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear_cart, "method 'onClearCartClick'");
    view7f0900cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners keeps the views from holding a reference to the fragment after
    // unbinding.
    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
  }
}
