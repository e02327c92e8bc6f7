/*
 * Starts the process-wide image loader once and lends it through a static field, creates the
 * Firebase analytics instance on first request, and shows snackbars. Only the last snackbar shown
 * is kept, so hideSnackbar can dismiss it.
 */
package com.galridex.galridex;

import android.app.Application;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the shared image loader, the analytics tracker and the snackbars of every screen.
 * Its class name is also the name of the preferences the app keeps its state in.
 */
public class DirectApplication extends Application {

    /**
     * Set in onCreate, so it stays null until the application has been created; static so code
     * without a Context can reach it.
     */
    public static ImageLoader imageLoader;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Each show replaces this reference, so hideSnackbar dismisses only the most recent snackbar.
     */
    private Snackbar snackbar;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton, so init runs only on a loader that is not set up yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Synchronized so two threads calling first at once cannot both see null and each create an
     * instance.
     */
    public synchronized FirebaseAnalytics getDefaultTracker() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    public void makeSnackbar(View view, int stringRes, int duration) {
        makeSnackbar(view, getString(stringRes), duration);
    }

    public void makeSnackbar(View view, String text, int duration) {
        // A null view shows nothing and leaves the previous snackbar as the one hideSnackbar
        // dismisses.
        if (view != null) {
            snackbar = Snackbar.make(view, text, duration);
            snackbar.show();
        }
    }

    public void makeSnackbar(View view, int stringRes, int duration, int actionStringRes, View.OnClickListener action) {
        if (view != null) {
            snackbar = Snackbar.make(view, stringRes, duration).setAction(actionStringRes, action);
            snackbar.show();
        }
    }

    public void hideSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
