/*
 * Subscribes to an API call and shows a non-cancelable please-wait spinner only if the call is
 * still open after 2 seconds. It hides the spinner on the first onNext, onError or onCompleted, or
 * after 20 seconds at most. The shared flag requestNotCompleted stops a late spinner from
 * appearing once any result has arrived.
 */
package com.galridex.galridex.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.galridex.galridex.R;
import com.galridex.galridex.api.interfaces.AbstractResponseListener;

import rx.Subscriber;

public class AbstractSubscriber<T> extends Subscriber<T> {

    public boolean requestNotCompleted = true;
    public ProgressDialog progressDialog;

    /**
     * Handler() binds to the constructing thread's Looper, so the subscriber must be built on a
     * thread that has one, such as the main thread.
     */
    public AbstractSubscriber(final AbstractResponseListener abstractResponseListener) {
        Handler handler = new Handler();
        Runnable showSpinner = () -> {
            Activity activity = abstractResponseListener.getDirectActivity();
            if (requestNotCompleted && !isUnsubscribed() && activity != null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        };

        Runnable dismissSpinner = () -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        };

        handler.postDelayed(showSpinner, 2000);
        handler.postDelayed(dismissSpinner, 20000);
    }

    @Override
    public void onCompleted() {
        requestNotCompleted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {
        requestNotCompleted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNext(T t) {
        requestNotCompleted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
