// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): a direct transfer's parameters
// with the sandbox flag, passed to TransferActivity as an extra.
package pl.przelewy24.p24lib.transfer.direct;

import java.io.Serializable;

public class TrnDirectParams implements Serializable {

    private final TransactionParams transactionParams;
    private boolean sandbox;

    private TrnDirectParams(TransactionParams transactionParams) {
        this.transactionParams = transactionParams;
    }

    public static TrnDirectParams create(TransactionParams transactionParams) {
        return new TrnDirectParams(transactionParams);
    }

    public TrnDirectParams setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
        return this;
    }
}
