// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the data of a direct transfer,
// built with its Builder; toMap() gives the fields under p24_ keys.
package pl.przelewy24.p24lib.transfer.direct;

import java.io.Serializable;

import pl.przelewy24.p24lib.e.a;

/**
 * Holds a direct transfer's fields, set through the nested Builder, whose build() returns a copy,
 * so later Builder calls don't change a TransactionParams already built. toMap() writes each field
 * but crc under a p24_ key, turning numbers into strings, so an unset merchantId, amount or
 * timeLimit comes out as "0".
 */
public class TransactionParams implements Serializable {

    private int merchantId;
    private String crc;
    private String sessionId;
    private int amount;
    private String currency;
    private String country;
    private String description;
    private String email;
    private String client;
    private String phone;
    private String urlStatus;
    private String language;
    private int timeLimit;

    protected TransactionParams() {
    }

    protected TransactionParams(TransactionParams params) {
        merchantId = params.merchantId;
        crc = params.crc;
        sessionId = params.sessionId;
        amount = params.amount;
        currency = params.currency;
        country = params.country;
        description = params.description;
        email = params.email;
        client = params.client;
        phone = params.phone;
        urlStatus = params.urlStatus;
        language = params.language;
        timeLimit = params.timeLimit;
    }

    public a toMap() {
        a map = new a();
        map.put("p24_merchant_id", String.valueOf(merchantId));
        map.put("p24_session_id", sessionId);
        map.put("p24_amount", String.valueOf(amount));
        map.put("p24_currency", currency);
        map.put("p24_country", country);
        map.put("p24_description", description);
        map.put("p24_email", email);
        map.put("p24_client", client);
        map.put("p24_phone", phone);
        map.put("p24_url_status", urlStatus);
        map.put("p24_language", language);
        map.put("p24_time_limit", String.valueOf(timeLimit));
        return map;
    }

    public static class Builder {

        private final TransactionParams params = new TransactionParams();

        public Builder merchantId(int merchantId) {
            params.merchantId = merchantId;
            return this;
        }

        public Builder crc(String crc) {
            params.crc = crc;
            return this;
        }

        public Builder sessionId(String sessionId) {
            params.sessionId = sessionId;
            return this;
        }

        public Builder amount(int amount) {
            params.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            params.currency = currency;
            return this;
        }

        public Builder country(String country) {
            params.country = country;
            return this;
        }

        public Builder description(String description) {
            params.description = description;
            return this;
        }

        public Builder email(String email) {
            params.email = email;
            return this;
        }

        public Builder client(String client) {
            params.client = client;
            return this;
        }

        public Builder phone(String phone) {
            params.phone = phone;
            return this;
        }

        public Builder urlStatus(String urlStatus) {
            params.urlStatus = urlStatus;
            return this;
        }

        public Builder language(String language) {
            params.language = language;
            return this;
        }

        public Builder timeLimit(int timeLimit) {
            params.timeLimit = timeLimit;
            return this;
        }

        public TransactionParams build() {
            return new TransactionParams(params);
        }
    }
}
