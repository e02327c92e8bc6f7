/*
 * Checks the launch path against the local backend. The splash screen, given a second of
 * main-looper time, starts DirectActivity and finishes. That activity, started with no token,
 * registers the install and shows the home screen.
 */
package com.galridex.galridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galridex.galridex.api.Service;
import com.galridex.galridex.utils.AnchorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Starts the shared backend at most once and sets the server properties before any
        // activity is built.
        AppTestSupport.backend();
    }

    @Test
    public void splashHandsOverToTheHomeScreenOfARegisteredInstall() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DirectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The token is static, so a token left by an earlier test would end the wait below before
        // this activity registers.
        Service.setToken(null);
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class, next).setup().get();
        AppTestSupport.await(() -> Service.token != null);

        // The token must match the one the backend issued for this install's client id.
        assertEquals(Service.token, AppTestSupport.backend().tokenFor(AnchorUtils.getClientId(activity)));
        assertTrue(activity.getMainFragment().isVisible());
        assertTrue(AppTestSupport.texts(AppTestSupport.view(activity, R.id.content_frame)).contains(activity.getString(R.string.home_my_account)));
    }
}
