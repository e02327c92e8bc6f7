package com.galridex.galridex.api.interfaces;

import com.galridex.galridex.DirectActivity;

/**
 * Base of the listeners handed to AbstractSubscriber: the activity that shows the progress
 * spinner, and the hook that checks a failure's code for an expired token.
 */
public interface AbstractResponseListener {
    DirectActivity getDirectActivity();

    void checkExpiredToken(String message, String code);
}
