package com.telvivia.iptv.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: drives the app as a device would, one started activity after another. */
final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in provider server on 127.0.0.1:80 (stubs/hosts points the code's hosts at it). */
    static void server() {
        try {
            // Resolved by name at run time, so any reflective failure, including one thrown by
            // start, fails the calling test as an AssertionError.
            Class.forName("StubServer").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen has already drawn its views.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the activity that the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    static Activity next() {
        // Each call removes the intent it returns, so repeated calls walk through started
        // activities in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent names no class to build, so it is treated like no start at all.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    static void await(BooleanSupplier condition) {
        // Gives up after 20 s of wall-clock time; the 20 ms sleep lets background threads progress
        // between looper runs.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first delivers results posted to the main thread before the condition reads
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen's name and the texts it shows, one line each. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
