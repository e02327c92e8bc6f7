/*
 * Fills the dialog's name input, optional name label and input layout from the inflated view, and
 * connects the save and cancel buttons to the fragment's save and cancel methods. Required views
 * throw when absent from the layout. The label uses an optional lookup, so a layout without it
 * leaves nameLabel null. unbind clears both the fields and the listeners, and throws if called a
 * second time.
 */
package com.galridex.galridex.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.galridex.galridex.utils.TextViewWithFont;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditUserDialogFragment_ViewBinding implements Unbinder {
  public EditUserDialogFragment target;

  public View view7f090282;

  public View view7f0900a4;

  @UiThread
  public EditUserDialogFragment_ViewBinding(final EditUserDialogFragment target, View source) {
    this.target = target;

    View view;
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTextView'", TextInputEditText.class);
    // Optional lookup that returns null instead of throwing, matching the @Nullable field.
    target.nameLabel = Utils.findOptionalViewAsType(source, R.id.name, "field 'nameLabel'", TextViewWithFont.class);
    target.userNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.user_name_label, "field 'userNameTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    view7f090282 = view;
    // Debouncing drops rapid repeat taps, so one tap sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local because the target field is cleared before the fragment's view fields are
    // reset through it.
    EditUserDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the fragment, which may be retained across
    // configuration changes.
    target.userNameTextView = null;
    target.nameLabel = null;
    target.userNameTextInputLayout = null;

    // Removing the listeners keeps the buttons from calling into the fragment after unbinding.
    view7f090282.setOnClickListener(null);
    view7f090282 = null;
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
  }
}
