// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): result of a Google Pay payment.
// Billing stand-in: a payment is never completed.
package pl.przelewy24.p24lib.google_pay;

import java.io.Serializable;

public class GooglePayResult implements Serializable {

    public boolean isCompleted() {
        return false;
    }
}
