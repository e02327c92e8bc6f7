package com.galridex.galridex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galridex.galridex.api.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as its user would here (README): the backend stand-in on 127.0.0.1, then the
 * launcher, followed to the home screen, whose texts are printed and whose pixels go to
 * target/screenshots/home.png. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on port " + AppTestSupport.backend().port());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash.getWindow().getDecorView(), "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();

        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class, next).setup().get();
        AppTestSupport.await(() -> Service.token != null);
        System.out.println("Registered with the backend, public token " + Service.token);
        show(activity.getWindow().getDecorView(), "home");
    }

    private static void show(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + name + ": " + AppTestSupport.texts(root));
        System.out.println("Screenshot: " + AppTestSupport.screenshot(root, name).getAbsolutePath());
    }
}
