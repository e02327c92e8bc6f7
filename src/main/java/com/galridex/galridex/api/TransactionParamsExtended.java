/*
 * Adds a payment method reference to the payment library's transaction parameters. toMap passes
 * methodRefId with the key p24_method_ref_id to put on the object the parent's toMap returns, then
 * returns that object.
 */
package com.galridex.galridex.api;

import pl.przelewy24.p24lib.e.a;
import pl.przelewy24.p24lib.transfer.direct.TransactionParams;

public class TransactionParamsExtended extends TransactionParams {

    private final String PARAM_PAYMENT_METHOD = "p24_method_ref_id";

    public final String methodRefId;

    public TransactionParamsExtended(TransactionParams params, String paymentMethod) {
        super(params);
        methodRefId = paymentMethod;
    }

    @Override
    public a toMap() {
        a map = super.toMap();
        try {
            map.put(PARAM_PAYMENT_METHOD, methodRefId);
        } catch (Exception e) {
            e.toString();
        }

        return map;
    }
}
