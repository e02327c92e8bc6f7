// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the callback type that
// GooglePayTransactionRegistrar.register takes; the app never calls it.
package pl.przelewy24.p24lib.google_pay;

public interface GooglePayTransactionRegistrarCallback {
}
