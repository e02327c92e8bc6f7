/*
 * Receives the anchor's token, short id and assets path, or an error.
 */
package com.galridex.galridex.api.interfaces;

public interface OnAnchorCreated extends AbstractResponseListener {
    void onSuccessAnchor(String token, String shortId, String assetsPath);

    void failureAnchor(Throwable t);
}
