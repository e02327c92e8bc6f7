/*
 * Callback with no arguments for an updated phone number.
 */
package com.galridex.galridex.api.interfaces;

public interface OnUserPhoneUpdated {
    void userPhoneUpdated();
}
