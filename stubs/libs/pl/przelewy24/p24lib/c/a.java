// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib, not served by any registry):
// reads the result that the stand-in payment activities put into their result intent.
package pl.przelewy24.p24lib.c;

import android.content.Intent;

public class a {

    public static final String EXTRA_RESULT = "p24_result";

    public static Object parseResult(Intent data) {
        return data.getSerializableExtra(EXTRA_RESULT);
    }
}
