/*
 * Callback with no arguments for updated user details.
 */
package com.galridex.galridex.api.interfaces;

public interface OnUserDetailsUpdated {
    void userDetailsUpdated();
}
