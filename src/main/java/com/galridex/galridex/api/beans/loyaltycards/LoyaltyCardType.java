/*
 * Card kinds. Gson matches JSON strings to these constant names exactly, case included.
 */
package com.galridex.galridex.api.beans.loyaltycards;

public enum LoyaltyCardType {
    global_discount,
    count_points,
    order_discount,
    credit,
    subscription
}
