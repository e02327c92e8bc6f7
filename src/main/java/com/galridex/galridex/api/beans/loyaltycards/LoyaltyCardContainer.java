package com.galridex.galridex.api.beans.loyaltycards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's loyalty cards and the number of the card shown as a QR code.
 */
public class LoyaltyCardContainer {

    @SerializedName("loyalty_cards")
    public List<LoyaltyCard> loyaltyCards;

    @SerializedName("loyalty_card_number")
    public String loyaltyCardNumber;

    public List<LoyaltyCard> getLoyaltyCards() {
        return loyaltyCards;
    }

    public String getLoyaltyCardNumber() {
        return loyaltyCardNumber;
    }
}
