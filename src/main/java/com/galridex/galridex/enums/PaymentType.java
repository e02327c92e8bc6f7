package com.galridex.galridex.enums;

/**
 * Constant names are the wire values of requested_payment_type and payment_types.
 */
public enum PaymentType {
    cash,
    credit_card,
    online,
    loyalty_card,
    transfer,
    meal_tickets,
    google_pay,
    przelewy24,
    apple_pay
}
