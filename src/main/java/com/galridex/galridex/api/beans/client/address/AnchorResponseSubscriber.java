/*
 * Handles an anchor-creation response for an OnAnchorCreated listener and also stores the response
 * on a DirectActivity. It extends rx.Subscriber directly, so no base-class handling runs before
 * these callbacks.
 */
package com.galridex.galridex.api.beans.client.address;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.api.beans.client.AnchorResponse;
import com.galridex.galridex.api.interfaces.OnAnchorCreated;

import rx.Subscriber;

public class AnchorResponseSubscriber extends Subscriber<AnchorResponse> {
    public final OnAnchorCreated listener;
    public final DirectActivity activity;

    public AnchorResponseSubscriber(OnAnchorCreated listener, DirectActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        listener.failureAnchor(e);
        e.toString();
    }

    @Override
    public void onNext(AnchorResponse response) {
        if (response.isStatus()) {
            // The listener gets the token, short id and assets path first; only after that is the
            // whole response stored on the activity, and only on success.
            listener.onSuccessAnchor(
                    response.getToken(),
                    response.getShortId(),
                    response.getAssetsPath()
            );
            activity.setAnchorResponse(response);
        } else {
            // A false status goes through the same failureAnchor path as a transport error, with a
            // generic Throwable, before the token check.
            listener.failureAnchor(new Throwable("Error"));
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
