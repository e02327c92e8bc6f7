/*
 * Connects a TermsDialogFragment to its inflated layout. Each view is found by id, checked for
 * type and stored in the fragment's fields. All three switches get a checked-change listener that
 * calls onSwitchChange, and the agree and exit views get click listeners for onAgreeClick and
 * onExitClick. The five views with listeners are kept in fields so unbind can remove those
 * listeners; unbind also nulls the fragment's fields and works only once, with a second call
 * throwing.
 */
package com.galridex.galridex.main;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.galridex.galridex.utils.TextViewWithFont;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class TermsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public TermsDialogFragment target;

  /**
   * This and the next four view fields exist only so unbind can detach their listeners.
   */
  public View switchDataTypesView;

  public View switchPermissionView;

  public View switchRegulationView;

  public View agreeView;

  /**
   * The exit view has no field in the fragment, so this is its only reference.
   */
  public View exitView;

  @UiThread
  public TermsDialogFragment_ViewBinding(final TermsDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field and method, if the id is missing; castView
    // does the same on a type mismatch.
    view = Utils.findRequiredView(source, R.id.switch_data_types, "field 'switchDataTypes' and method 'onSwitchChange'");
    target.switchDataTypes = Utils.castView(view, R.id.switch_data_types, "field 'switchDataTypes'", SwitchMaterial.class);
    switchDataTypesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The new checked state is ignored because onSwitchChange reads all three switches itself,
      // so a change to any switch re-evaluates the agree button.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_permission, "field 'switchPermission' and method 'onSwitchChange'");
    target.switchPermission = Utils.castView(view, R.id.switch_permission, "field 'switchPermission'", SwitchMaterial.class);
    switchPermissionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_regulations, "field 'switchRegulation' and method 'onSwitchChange'");
    target.switchRegulation = Utils.castView(view, R.id.switch_regulations, "field 'switchRegulation'", SwitchMaterial.class);
    switchRegulationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.agree, "field 'agree' and method 'onAgreeClick'");
    target.agree = Utils.castView(view, R.id.agree, "field 'agree'", TextViewWithFont.class);
    agreeView = view;
    // The debounced listener ignores a repeat click that arrives before the main thread has
    // handled the first, so a fast double tap does not save and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeClick();
      }
    });
    target.textMainDataTypes = Utils.findRequiredViewAsType(source, R.id.text_main_data_types, "field 'textMainDataTypes'", TextViewWithFont.class);
    target.textConfirmDataTypes = Utils.findRequiredViewAsType(source, R.id.text_confirm_data_types, "field 'textConfirmDataTypes'", TextViewWithFont.class);
    target.textMainPermissions = Utils.findRequiredViewAsType(source, R.id.text_main_permissions, "field 'textMainPermissions'", TextViewWithFont.class);
    target.textConfirmPermissions = Utils.findRequiredViewAsType(source, R.id.text_confirm_permissions, "field 'textConfirmPermissions'", TextViewWithFont.class);
    target.termOfUse = Utils.findRequiredViewAsType(source, R.id.term_of_use_label, "field 'termOfUse'", TextViewWithFont.class);
    // Exit is bound only for its click method; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.exit, "method 'onExitClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsDialogFragment target = this.target;
    // target is nulled right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchDataTypes = null;
    target.switchPermission = null;
    target.switchRegulation = null;
    target.agree = null;
    target.textMainDataTypes = null;
    target.textConfirmDataTypes = null;
    target.textMainPermissions = null;
    target.textConfirmPermissions = null;
    target.termOfUse = null;

    ((CompoundButton) switchDataTypesView).setOnCheckedChangeListener(null);
    // The switch listeners were attached through CompoundButton, so they are removed the same way
    // before each stored reference is dropped.
    switchDataTypesView = null;
    ((CompoundButton) switchPermissionView).setOnCheckedChangeListener(null);
    switchPermissionView = null;
    ((CompoundButton) switchRegulationView).setOnCheckedChangeListener(null);
    switchRegulationView = null;
    // After the click listeners are removed too, none of the bound views holds a reference to the
    // fragment.
    agreeView.setOnClickListener(null);
    agreeView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
