package com.galridex.galridex.api;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.api.beans.cart.OnlinePayment;

import pl.przelewy24.p24lib.google_pay.GooglePayTransactionRegistrar;
import pl.przelewy24.p24lib.google_pay.GooglePayTransactionRegistrarCallback;

/**
 * The Google Pay transaction registrar handed to GooglePayActivity for an online payment.
 */
public class GooglePayCallback implements GooglePayTransactionRegistrar {

    public GooglePayCallback(DirectActivity activity, OnlinePayment onlinePayment) {
    }

    /**
     * The API has no call that registers a Google Pay transaction, so no token is handed back.
     */
    @Override
    public void register(String methodRefId, GooglePayTransactionRegistrarCallback callback) {
    }
}
