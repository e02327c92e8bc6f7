/*
 * Receives the result of a call-waiter request and passes it to an OnCallWaiter listener. A
 * transport error goes to failureCallWaiter. A response with a true status goes to
 * successCallWaiter, and any other response goes to failedCallWaiter followed by
 * checkExpiredToken.
 */
package com.galridex.galridex.api.beans.locations.room;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.AbstractSubscriber;
import com.galridex.galridex.api.interfaces.OnCallWaiter;

public class CallWaiterSubscriber extends AbstractSubscriber<AbstractResponse> {

    public final OnCallWaiter listener;

    public CallWaiterSubscriber(OnCallWaiter listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.failureCallWaiter(e);
    }

    @Override
    public void onNext(AbstractResponse abstractResponse) {
        super.onNext(abstractResponse);
        if (abstractResponse.isStatus()) {
            listener.successCallWaiter();
        } else {
            // failedCallWaiter runs before the token check and takes code then message, while
            // checkExpiredToken takes message then code.
            listener.failedCallWaiter(abstractResponse.getCode(), abstractResponse.getMessage());
            listener.checkExpiredToken(abstractResponse.getMessage(), abstractResponse.getCode());
        }
    }
}
