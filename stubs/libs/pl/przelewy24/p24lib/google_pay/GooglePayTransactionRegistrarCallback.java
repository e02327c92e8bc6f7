// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): receives the token of a
// registered Google Pay transaction.
package pl.przelewy24.p24lib.google_pay;

public interface GooglePayTransactionRegistrarCallback {

    void onTransactionRegistered(String p24Token);
}
