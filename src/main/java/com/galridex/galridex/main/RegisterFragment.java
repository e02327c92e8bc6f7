/*
 * Registration screen: onCreateView fills in and limits the form, and the register button (enabled
 * only while the terms checkbox is ticked) runs register, which checks the fields locally and
 * sends a Client through Service.register. Results come back through the two callback interfaces
 * this class implements. successRegistered at once starts a login with the same Client, and
 * successLogin saves the client, updates the activity and closes this screen. failed and failure
 * turn error codes and connection errors into snackbars. setEmail must be called before the view
 * is created for its value to prefill the email field.
 */
package com.galridex.galridex.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.api.interfaces.OnUserRegistered;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterFragment extends DirectAbstractFragment implements OnUserLogged, OnUserRegistered {

    @BindView(R.id.name_edit_text)
    public AutoCompleteTextView name;
    @BindView(R.id.email_edit_text)
    public AutoCompleteTextView email;
    @BindView(R.id.password)
    public AutoCompleteTextView password;
    @BindView(R.id.password_repeat)
    public AutoCompleteTextView passwordRepeated;
    @BindView(R.id.checkbox_term_of_use)
    public CheckBox termOfUseCheckBox;
    @BindView(R.id.checkbox_term_of_use_label)
    public TextView termOfUseCheckBoxTextView;
    @BindView(R.id.register)
    public TextView registerButton;
    @BindView(R.id.input_layout_name)
    public TextInputLayout nameTextInputLayout;
    @BindView(R.id.input_layout_email)
    public TextInputLayout emailTextInputLayout;
    @BindView(R.id.input_layout_pass_repeat)
    public TextInputLayout passwordRepeatedTextInputLayout;
    @BindView(R.id.input_layout_pass)
    public TextInputLayout passwordTextInputLayout;
    @BindView(R.id.register_card_view)
    public CardView registerCardView;
    @BindView(R.id.terms_card_view)
    public CardView termsCardView;
    /**
     * Email passed in by setEmail; it is copied into the email field only when onCreateView runs,
     * so a later call has no visible effect.
     */
    public String mail;
    /**
     * Root view from onCreateView; snackbars are anchored to it and register uses its window token
     * to hide the keyboard.
     */
    public View view;
    /**
     * Passes each inserted span through Utils.filterEmoji; under the InputFilter contract its
     * return value replaces the inserted text, and a null return keeps the text unchanged.
     */
    public InputFilter filter = (source, start, end, dest, dstart, dend) -> Utils.filterEmoji(source.subSequence(start, end));


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);

        if (!TextUtils.isEmpty(mail)) {
            email.setText(mail);
        }

        // From here on, the register button's enabled state follows the checkbox state.
        termOfUseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        });

        // From API 24 the flag overload of Html.fromHtml is used; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termOfUseCheckBoxTextView.setText(Html.fromHtml(getString(R.string.register_terms_of_use), Html.FROM_HTML_MODE_LEGACY));
        } else {
            termOfUseCheckBoxTextView.setText(Html.fromHtml(getString(R.string.register_terms_of_use)));
        }
        // Links in the parsed HTML respond to taps only with this movement method set.
        termOfUseCheckBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The button starts disabled; only ticking the terms box enables it.
        registerButton.setEnabled(false);
        // Filters run in array order, so the length cap sees filterEmoji's output: 40 characters
        // for name and email, 20 for both passwords.
        name.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(40)});
        email.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(40)});
        password.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
        passwordRepeated.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});

        return view;
    }

    @Override
    public void successLogin(Client client) {
        // The client is stored as JSON in the private preferences file named after
        // DirectApplication, keyed by the app_name string, before any UI change.
        DirectActivity directActivity = getDirectActivity();
        if (directActivity != null && client != null) {
            SharedPreferences preferences = directActivity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE);
            preferences.edit().putString(getString(R.string.app_name), Service.getInstance().getGson().toJson(client)).apply();

            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.login_success, Snackbar.LENGTH_SHORT);
            }

            directActivity.setClient(client);

            // Pops the top back-stack entry synchronously, so the fragment stack has already
            // changed when onLogged runs.
            directActivity.getSupportFragmentManager().popBackStackImmediate();

            directActivity.onLogged();

            // A client without a phone number goes on to the profile screen. Posting to the
            // handler adds that screen on a later looper turn, after this callback and the pop
            // have finished.
            if (TextUtils.isEmpty(client.getPhone())) {
                directActivity.getHandler().post(() -> directActivity.addFragment(new ProfileFragment()));
            }
        }
    }

    @Override
    public void successRegistered(Client client) {
        // The Client built in register still carries the email and password, so it serves as the
        // login credentials. With this fragment as the callback, the login ends in successLogin or
        // failed, and the login call replaces the stored subscription.
        subscription = Service.getInstance().login(client, AnchorUtils.getClientId(getDirectActivity()), this);
    }

    @Override
    public void successReset() {
        //unused
    }

    @Override
    public void failed(String message, String code) {
        // A snackbar appears only when checkTokenError returns false. The three known codes get
        // their own messages; any other code, null included, gets the generic registration
        // failure.
        if (!checkTokenError(code)) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                if ("email_taken".equals(code)) {
                    directApp.makeSnackbar(view, R.string.registration_email_taken, Snackbar.LENGTH_LONG);
                } else if ("password_too_short".equals(code)) {
                    directApp.makeSnackbar(view, R.string.registration_email_too_short, Snackbar.LENGTH_LONG);
                } else if ("password_too_simple".equals(code)) {
                    directApp.makeSnackbar(view, R.string.registration_email_too_simple, Snackbar.LENGTH_LONG);
                } else {
                    directApp.makeSnackbar(view, R.string.registration_failed, Snackbar.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void failure(Throwable t) {
        DirectApplication directApp = getDirectApp();
        if (directApp != null) {
            directApp.makeSnackbar(view, R.string.connection_error, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // Passes the code on to the activity's expired-token handling.
        getDirectActivity().checkTokenExpired(code);
    }

    public void setEmail(String mail) {
        this.mail = mail;
    }

    /**
     * Checks run in the order name, email, password, repeat. The first failure shows its snackbar
     * and returns without a request, so a two-letter name such as "Al" stops at the name check
     * even if everything else is also wrong.
     */
    @OnClick(R.id.register)
    public void register() {
        if (getDirectActivity() != null) {
            // Hides the soft keyboard before any check or request runs.
            InputMethodManager imm = (InputMethodManager) getDirectActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (TextUtils.isEmpty(name.getText()) || name.getText().length() < 3) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.wrong_name, Snackbar.LENGTH_SHORT);
            }
            return;
        }

        String name = this.name.getEditableText().toString();
        if (!Utils.isValidEmail(email.getText())) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.wrong_email, Snackbar.LENGTH_SHORT);
            }
            return;
        }

        String email = this.email.getText().toString();

        // Length counts the characters left after the input filters: "abcdefg" (7) is rejected and
        // "abcdefgh" (8) passes, while the LengthFilter sets the upper bound of 20.
        if (TextUtils.isEmpty(password.getText()) || password.getText().length() < 8) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.registration_email_too_short, Snackbar.LENGTH_SHORT);
            }
            return;
        }
        // The password is passed on as a char array, the type Client.setPassword takes here.
        char[] password = this.password.getEditableText().toString().toCharArray();

        // The repeat must also be at least 8 characters and match the first password character for
        // character; both failures share one message.
        if (TextUtils.isEmpty(passwordRepeated.getText()) || passwordRepeated.getText().length() < 8
                || !this.password.getText().toString().equals(passwordRepeated.getText().toString())) {
            DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.password_repeat_error, Snackbar.LENGTH_SHORT);
            }
            return;
        }

        Client client = new Client();
        client.setEmail(email);
        client.setPassword(password);
        client.setName(name);
        // The request is kept in subscription; the reply arrives at successRegistered, failed or
        // failure.
        subscription = Service.getInstance().register(client, AnchorUtils.getClientId(getDirectActivity()),
                this);
    }

}
