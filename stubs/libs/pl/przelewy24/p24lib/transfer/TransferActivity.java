// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the transfer screen.
// Billing stand-in: it finishes at once with RESULT_OK and an unpaid TransferResult.
package pl.przelewy24.p24lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pl.przelewy24.p24lib.c.a;
import pl.przelewy24.p24lib.transfer.direct.TrnDirectParams;

public class TransferActivity extends Activity {

    public static final String EXTRA_PARAMS = "p24_trn_direct_params";

    public static Intent getIntentForTrnDirect(Context context, TrnDirectParams params) {
        return new Intent(context, TransferActivity.class).putExtra(EXTRA_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(a.EXTRA_RESULT, new TransferResult()));
        finish();
    }
}
