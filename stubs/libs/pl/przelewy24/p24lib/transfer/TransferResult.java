// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): result of a transfer.
// Billing stand-in: a transfer is never paid.
package pl.przelewy24.p24lib.transfer;

import java.io.Serializable;

public class TransferResult implements Serializable {

    public boolean isSuccess() {
        return false;
    }
}
