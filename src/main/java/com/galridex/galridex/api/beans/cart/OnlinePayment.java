package com.galridex.galridex.api.beans.cart;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * An online payment opened for the cart, paid through Przelewy24. The amount is in the lowest
 * currency unit.
 */
public class OnlinePayment {

    @SerializedName("id")
    public UUID id;

    @SerializedName("merchant_id")
    public int merchant;

    @SerializedName("crc_key")
    public String crcKey;

    @SerializedName("amount")
    public int amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("hook_url")
    public String hookUrl;

    public UUID getId() {
        return id;
    }

    public int getMerchant() {
        return merchant;
    }

    public String getCrcKey() {
        return crcKey;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getHookUrl() {
        return hookUrl;
    }
}
