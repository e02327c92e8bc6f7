/*
 * Connects a RegisterFragment to its inflated layout: the constructor looks up each bound view by
 * id, assigns it to the fragment's public fields, and sends the register view's clicks to
 * RegisterFragment.register. unbind undoes this by nulling those fields and removing the click
 * listener. It works only once, and a second call throws. The instance holds the fragment and the
 * register view so that unbind can reach them.
 */
package com.galridex.galridex.main;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galridex.galridex.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  public RegisterFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  public View registerView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view has another type, so a mismatched layout fails here at bind time.
    target.name = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name'", AutoCompleteTextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'email'", AutoCompleteTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", AutoCompleteTextView.class);
    target.passwordRepeated = Utils.findRequiredViewAsType(source, R.id.password_repeat, "field 'passwordRepeated'", AutoCompleteTextView.class);
    target.termOfUseCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_term_of_use, "field 'termOfUseCheckBox'", CheckBox.class);
    target.termOfUseCheckBoxTextView = Utils.findRequiredViewAsType(source, R.id.checkbox_term_of_use_label, "field 'termOfUseCheckBoxTextView'", TextView.class);
    // The register id backs both a field and a click method, so the view is looked up once, cast
    // for the field, and given the listener.
    view = Utils.findRequiredView(source, R.id.register, "field 'registerButton' and method 'register'");
    target.registerButton = Utils.castView(view, R.id.register, "field 'registerButton'", TextView.class);
    registerView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the main thread has
    // finished handling the first, so a fast double tap does not start two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'nameTextInputLayout'", TextInputLayout.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.passwordRepeatedTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_pass_repeat, "field 'passwordRepeatedTextInputLayout'", TextInputLayout.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_pass, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.registerCardView = Utils.findRequiredViewAsType(source, R.id.register_card_view, "field 'registerCardView'", CardView.class);
    target.termsCardView = Utils.findRequiredViewAsType(source, R.id.terms_card_view, "field 'termsCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // After the first call target is null, so any further call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.password = null;
    target.passwordRepeated = null;
    target.termOfUseCheckBox = null;
    target.termOfUseCheckBoxTextView = null;
    target.registerButton = null;
    target.nameTextInputLayout = null;
    target.emailTextInputLayout = null;
    target.passwordRepeatedTextInputLayout = null;
    target.passwordTextInputLayout = null;
    target.registerCardView = null;
    target.termsCardView = null;

    // Removing the listener means the view no longer holds a reference to the fragment.
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
