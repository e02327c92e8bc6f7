package com.galridex.galridex.cart;

/**
 * Told when the cart has changed and must be fetched again.
 */
public interface OnCartRefreshListener {
    void onCartRefresh();
}
