package com.galridex.galridex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.galridex.galridex.browse.locations.SelectAddressFragment;

import backend.Backend;

/**
 * Starts the backend stand-in once, points the app at it, and waits for the answers that arrive on
 * the main looper.
 */
public final class AppTestSupport {

    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            String url = "http://127.0.0.1:" + backend.port();
            System.setProperty("galridex.server", url);
            System.setProperty("galridex.server.cdn", url);
        }
        return backend;
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        // An uncaught exception on the main thread ends the app on a device: here it fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the backend's answer");
    }

    /**
     * Waits until the screen on top of content_frame is of the class and has had the answer to the
     * request it made on opening (an item's details screen builds its groups again on that answer).
     */
    public static void opened(DirectActivity activity, Class<? extends DirectAbstractFragment> screen) {
        await(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return screen.isInstance(top) && ((DirectAbstractFragment) top).subscription != null
                    && ((DirectAbstractFragment) top).subscription.isUnsubscribed();
        });
    }

    /** The home screen's button of a mode, a search by the restaurant's name, then the first restaurant found. */
    public static void openRestaurant(DirectActivity activity, int homeButton, String name) {
        view(activity, homeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SelectAddressFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .nameAutoCompleteTextView.setText(name);
        view(activity, R.id.search_by_name).performClick();
        await(() -> view(activity, R.id.locations) != null && ((ListView) view(activity, R.id.locations)).getChildCount() > 0);
        ListView found = view(activity, R.id.locations);
        found.performItemClick(found.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views the user sees under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : seen(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The first view with the id that the user sees in the activity's window, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        for (View view : seen(activity.getWindow().getDecorView())) {
            if (view.getId() == id) {
                return (T) view;
            }
        }
        return null;
    }

    /** The visible views under the root; of the screens stacked in content_frame only the top one. */
    public static List<View> seen(View root) {
        List<View> seen = new ArrayList<>();
        collect(root, seen);
        return seen;
    }

    private static void collect(View view, List<View> seen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        seen.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = view.getId() == R.id.content_frame ? Math.max(group.getChildCount() - 1, 0) : 0;
                    i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), seen);
            }
        }
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
