package com.galridex.galridex.cart;

/**
 * Told after DateDialog or TimeDialog has written the picked value into the shared calendar.
 */
public interface OnDateSetListener {

    void onDateSet();

    void onTimeSet();
}
