/*
 * Routes each StreetResponse from an RxJava stream to an OnStreetPulled listener: streets on
 * success, code and message on a false status, the throwable on error.
 */
package com.galridex.galridex.api.beans.streets;

import com.galridex.galridex.api.interfaces.OnStreetPulled;

import rx.Subscriber;

public class StreetsResponseSubscriber extends Subscriber<StreetResponse> {
    public final OnStreetPulled listener;

    public StreetsResponseSubscriber(OnStreetPulled listener) {
        this.listener = listener;
    }

    /**
     * Completion needs no action, as each result was already routed in onNext or onError.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        listener.failureStreets(e);
    }

    @Override
    public void onNext(StreetResponse response) {
        if (response.isStatus()) {
            listener.successStreets(response.getStreets());
        } else {
            // The failure is reported first, then the token check gets the same values with
            // message and code in swapped order.
            listener.failedStreets(response.getCode(), response.getMessage());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
