// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the Google Pay sheet.
// Billing stand-in: it finishes at once with RESULT_OK and a GooglePayResult that is not completed.
package pl.przelewy24.p24lib.google_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pl.przelewy24.p24lib.c.a;

public class GooglePayActivity extends Activity {

    public static final String EXTRA_PARAMS = "p24_google_pay_params";

    // The registrar is never asked for a token, since no payment method is ever chosen here.
    public static Intent getStartIntent(Context context, GooglePayParams params, GooglePayTransactionRegistrar registrar) {
        return new Intent(context, GooglePayActivity.class).putExtra(EXTRA_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(a.EXTRA_RESULT, new GooglePayResult()));
        finish();
    }
}
