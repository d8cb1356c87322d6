/*
 * Checks where the intro leads once its clip ends: each test opens Intro, calls the video view's
 * completion listener directly, and names the next started activity, which is Login while a
 * network is up and No_cnx once the active network info is cleared.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private String afterClip() {
        Intro intro = AppDriver.open(Intro.class, new Intent());
        VideoView clip = intro.findViewById(R.id.videoView);
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        // AppDriver.next returns null when nothing was started, so a missing transition fails here
        // with a NullPointerException, not an assertion.
        return AppDriver.next().getClass().getSimpleName();
    }

    @Test
    public void clipEndOpensLoginWithNetwork() {
        assertEquals("Login", afterClip());
    }

    @Test
    public void clipEndOpensNoConnectionScreenWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No_cnx", afterClip());
    }
}
