/*
 * Routes a city response to an OnCitiesPulled listener, extending rx.Subscriber directly with no
 * base-class step. Errors go to failureCities, and a true status hands over the cities.
 */
package com.galridex.galridex.api.beans.cities;

import com.galridex.galridex.api.interfaces.OnCitiesPulled;

import rx.Subscriber;

public class CityResponseSubscriber extends Subscriber<CityResponse> {
    public final OnCitiesPulled listener;

    public CityResponseSubscriber(OnCitiesPulled listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        listener.failureCities(e);
    }

    @Override
    public void onNext(CityResponse response) {
        if (response.isStatus()) {
            listener.successCities((response.getCities()));
        } else {
            // failedCities takes the code first and the message second, the reverse of the order
            // checkExpiredToken takes.
            listener.failedCities(response.getCode(), response.getMessage());
            listener.checkExpiredToken(response.getMessage(), response.getCode());
        }
    }
}
