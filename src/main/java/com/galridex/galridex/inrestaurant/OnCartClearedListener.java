package com.galridex.galridex.inrestaurant;

/**
 * Told by CartLocationErrorDialogFragment when the guest cancels it.
 */
public interface OnCartClearedListener {
    void onCartCleared();
}
