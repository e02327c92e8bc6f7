// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the app's hook that registers a
// Google Pay transaction for a method reference and hands back its token.
package pl.przelewy24.p24lib.google_pay;

public interface GooglePayTransactionRegistrar {

    void register(String methodRefId, GooglePayTransactionRegistrarCallback callback);
}
