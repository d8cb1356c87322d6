/*
 * Drives the whole app by hand under Robolectric: it builds the manifest's launcher activity,
 * fires the intro clip's completion, then runs each step from the "steps" system property and
 * prints every screen reached. The field current always names the foreground screen; settle
 * replaces it whenever AppDriver.next() yields a newer activity, so type, click and key act on the
 * latest screen. Steps are separated by semicolons, and a step whose verb is not type, click or
 * key is printed but does nothing.
 */
package com.telvivia.iptv.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (see README): the Application, the manifest's launcher activity,
 * the end of the intro clip, then the steps of -Dsteps ("type 111111; click OK; key MENU"),
 * printing each screen it lands on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity current;

    @Test
    public void start() throws Exception {
        AppDriver.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the launcher class and asSubclass casts it to an Activity class;
        // setup takes the activity through create, start and resume before the first print.
        current = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show();
        VideoView clip = current.findViewById(R.id.videoView);
        // Robolectric does not play media, so the clip's completion is fired by hand with a null
        // MediaPlayer, which works only while that listener ignores its argument.
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        settle();
        // With no property, the split yields one empty step, which the isEmpty check skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // The argument is whatever follows the first space: "click OK" gives "OK" and "key
            // MENU" gives "MENU"; a step with no space gives the whole step, since indexOf returns
            // -1.
            String arg = step.substring(step.indexOf(' ') + 1);
            if (step.startsWith("type ")) {
                ((EditText) find(current.getWindow().getDecorView(), null)).setText(arg);
            } else if (step.startsWith("click ")) {
                find(current.getWindow().getDecorView(), arg).performClick();
            } else if (step.startsWith("key ")) {
                // "key MENU" becomes KEYCODE_MENU; sending both down and up reaches handlers that
                // act on either half of the press.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            settle();
        }
    }

    /** Lets background work end and follows every screen the app opens meanwhile. */
    private void settle() throws InterruptedException {
        // The deadline moves 1500 ms ahead each time a new screen appears, so settle returns only
        // after 1.5 s with no new activity; screens appearing at 400 and 1200 ms end the loop at
        // about 2700 ms.
        long quiet = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < quiet) {
            // The condition is already true, so this call only gives await's own pending work a
            // chance to run before the next screen is checked.
            AppDriver.await(() -> true);
            Activity next = AppDriver.next();
            if (next != null) {
                current = next;
                quiet = System.currentTimeMillis() + 1500;
            }
            Thread.sleep(50);
        }
        show();
    }

    private void show() {
        System.out.print("== " + AppDriver.screen(current));
    }

    /** The first shown view with the given text or id name; with no label, the first EditText. */
    private static View find(View view, String label) {
        // A view that is not visible ends the search for its whole subtree, so hidden children can
        // never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With no label, the first EditText matches; otherwise a TextView (which includes buttons)
        // matches on its exact text, or any view matches on its id's entry name. The id > 0 test
        // skips views with no id, which have no entry name to look up.
        if (label == null ? view instanceof EditText
                : (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
                || (view.getId() > 0 && label.equals(view.getResources().getResourceEntryName(view.getId())))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // The search is depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
