/*
 * Robolectric tests of the video-on-demand screens: the pack grid in Vod_main, the searchable
 * movie grid in Vod_channelActivity, the Movie detail screen with its shaped text and poster,
 * playback and key handling in Player_cnx, and VersionAdapter's row. Each test opens a screen with
 * AppDriver, waits for asynchronous loading to settle, and then checks the rows it shows or the
 * intent of the next screen. Account extras from sign-in are checked for being carried into the
 * next intent.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VodTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /**
     * These are the account extras the screens carry on from sign-in; only PACK_ID changes between
     * tests, and it picks which pack's content is loaded.
     */
    private static Intent account(String packId) {
        return new Intent().putExtra("ACTIVECODE", "111111").putExtra("UID", "u1").putExtra("SERIAL", "s1")
                .putExtra("MODEL", "m1").putExtra("MSG", "Gold").putExtra("PACK_ID", packId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Loading is asynchronous, so the grid is returned only once its adapter holds exactly the
     * expected number of items; reading it earlier could show an empty list.
     */
    private static GridView loaded(Activity a, int id, int count) {
        GridView grid = a.findViewById(id);
        AppDriver.await(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Waits until the image shows the served PNG of that colour (Picasso batches its results every 200 ms). */
    private static void poster(ImageView v, int color) {
        AppDriver.await(() -> {
            // Each poll moves the main looper's clock 200 ms forward so that batched image results
            // are delivered. Comparing the top-left pixel with the served colour tells the loaded
            // image apart from any placeholder drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) == color;
        });
    }

    @Test
    public void vodMainListsPacksAndOpensTappedPack() {
        Vod_main main = AppDriver.open(Vod_main.class, account("100"));
        GridView grid = loaded(main, R.id.vod_listpack, 2);
        // getView builds a fresh row for position 1 from the adapter, which does not depend on the
        // grid having laid out its children.
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Comedy", text(row, R.id.vod_pack_name));
        assertEquals("120", text(row, R.id.vod_pack_id));
        // Clicking position 1 opens the second pack, so the new screen must receive that row's id,
        // not the first pack's.
        grid.performItemClick(row, 1, 1);
        Activity next = AppDriver.next();
        assertTrue(next instanceof Vod_channelActivity);
        Intent i = next.getIntent();
        assertEquals("120", i.getStringExtra("PACK_ID"));
        // The four carried extras are joined into one string so that a single assertion checks all
        // of them.
        assertEquals("111111 u1 s1 m1", i.getStringExtra("ACTIVECODE") + " " + i.getStringExtra("UID") + " "
                + i.getStringExtra("SERIAL") + " " + i.getStringExtra("MODEL"));
    }

    @Test
    public void movieGridSearchNarrowsAndTapOpensMovie() {
        Vod_channelActivity a = AppDriver.open(Vod_channelActivity.class, account("110"));
        GridView grid = loaded(a, R.id.vod_listchannel, 3);
        View row = grid.getAdapter().getView(1, null, grid);
        // The row's fields are joined with "|" so that one assertion compares the whole row.
        assertEquals("Steel Bridge|http://vod.iptv-provider.example/movie/steel-bridge.mp4|2021-08-02"
                        + "|Marco Lind, Sara Voss|Two rivals must hold a bridge until dawn.",
                text(row, R.id.vod_channel_name) + "|" + text(row, R.id.vod_channel_ch) + "|"
                        + text(row, R.id.vod_channel_date) + "|" + text(row, R.id.vod_channel_actors) + "|"
                        + text(row, R.id.vod_channel_desc));
        // The poster is checked by its colour, so the row must load the image from the movie's
        // logo address.
        poster(row.findViewById(R.id.vod_channel_logo), 0xff787878);

        SearchView sv = a.findViewById(R.id.search_movie);
        // "sIGN" still finds "Last Signal", so the filter matches substrings regardless of case;
        // passing false filters as the text changes, with no submit.
        sv.setQuery("sIGN", false);
        AppDriver.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Last Signal", ((Vod_channel) grid.getAdapter().getItem(0)).getName());
        // An empty query brings back all three movies.
        sv.setQuery("", false);
        AppDriver.await(() -> grid.getAdapter().getCount() == 3);
        sv.setQuery("Last", false);
        AppDriver.await(() -> grid.getAdapter().getCount() == 1);
        sv.setQuery("l", false); // searches all movies again, not the last result
        // Two of the three movies contain an "l" in some case, while filtering the one-item result
        // could give at most one.
        AppDriver.await(() -> grid.getAdapter().getCount() == 2);
        // Position 1 here is the second filtered match, so the intent's values show that the click
        // reads from the filtered list, not the full one.
        grid.performItemClick(null, 1, 1);
        Intent i = AppDriver.next().getIntent();
        assertEquals(Movie.class.getName(), i.getComponent().getClassName());
        assertEquals("http://vod.iptv-provider.example/movie/last-signal.mp4", i.getStringExtra("MOVIE"));
        assertEquals("Last Signal", i.getStringExtra("NAME"));
        assertEquals("A radio operator hears a call from a sunken ship.", i.getStringExtra("DESCRIPTION"));
        assertEquals("http://vod.iptv-provider.example/logos/blue.png", i.getStringExtra("IMG"));
    }

    @Test
    public void movieShowsShapedTextAndPosterAndPlayOpensPlayer() {
        Intent in = new Intent().putExtra("ACTIVECODE", "111111").putExtra("UID", "u1").putExtra("SERIAL", "s1")
                .putExtra("MODEL", "m1").putExtra("MOVIE", "http://vod.iptv-provider.example/movie/m.mp4")
                .putExtra("NAME", "\u0633\u0644\u0627\u0645 Harbour").putExtra("DESCRIPTION", "A courier races.")
                .putExtra("IMG", "http://vod.iptv-provider.example/logos/blue.png");
        Movie movie = AppDriver.open(Movie.class, in);
        // The escaped letters are shown in their joined presentation forms, while the Latin word
        // passes through unchanged.
        assertEquals("\ufeb3\ufefc\ufee1 Harbour", text(movie.getWindow().getDecorView(), R.id.textView_image_name));
        assertEquals("A courier races.", text(movie.getWindow().getDecorView(), R.id.textView_description_edit));
        poster(movie.findViewById(R.id.imageView_image_name), 0xff1e46c8);

        // Play finishes Movie and starts Player_cnx; the description is passed on under DESC
        // rather than DESCRIPTION.
        movie.findViewById(R.id.play_button).performClick();
        assertTrue(movie.isFinishing());
        Intent i = AppDriver.next().getIntent();
        assertEquals(Player_cnx.class.getName(), i.getComponent().getClassName());
        assertEquals("http://vod.iptv-provider.example/movie/m.mp4", i.getStringExtra("MOVIE"));
        assertEquals("\u0633\u0644\u0627\u0645 Harbour", i.getStringExtra("NAME"));
        assertEquals("A courier races.", i.getStringExtra("DESC"));
    }

    @Test
    public void movieJoinsPersianLettersLikeTheirArabicLookAlikes() {
        // Only NAME and DESCRIPTION are given, so Movie must show its text without the account
        // extras.
        Movie movie = AppDriver.open(Movie.class, new Intent().putExtra("NAME", "\u067e\u062f\u0631 \u0648 \u0686\u0627\u06cc")
                .putExtra("DESCRIPTION", "\u0698\u0627\u0644\u0647 \u06a9\u062a\u0627\u0628 \u06af\u0644 \u0645\u06cc"));
        assertEquals("\ufb58\ufeaa\ufead \ufeed \ufb7c\ufe8e\ufbfc", text(movie.getWindow().getDecorView(), R.id.textView_image_name));
        assertEquals("\ufb8a\ufe8d\ufedf\ufeea \ufb90\ufe98\ufe8e\ufe8f \ufb94\ufede \ufee3\ufbfd",
                text(movie.getWindow().getDecorView(), R.id.textView_description_edit));
        // after a lam-alef ligature, and beside genuine Arabic letters that keep their own forms
        assertEquals("\ufeb3\ufefc\ufee1 \ufbfe\ufb8f", Farsi.Convert("\u0633\u0644\u0627\u0645 \u06cc\u06a9"));
        // Farsi.Convert is static and is called here without any activity.
        assertEquals("\ufe91\ufb57 \ufb90\ufef2", Farsi.Convert("\u0628\u067e \u06a9\u064a"));
    }

    /**
     * Sends a full press, down then up, so handlers that act on either half are reached.
     */
    private static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void playerPlaysLoopsAndAnswersTapsAndKeys() {
        Player_cnx p = AppDriver.open(Player_cnx.class, new Intent().putExtra("MOVIE",
                "http://vod.iptv-provider.example/movie/m.mp4").putExtra("NAME", "Harbour Run").putExtra("DESC", "A courier races."));
        EasyVideoPlayer player = p.findViewById(R.id.player2);
        // The player frame holds the platform VideoView as child 0, and its shadow exposes the URI
        // and the listeners set on it.
        VideoView vv = (VideoView) player.getChildAt(0);
        ShadowVideoView video = shadowOf(vv);
        assertEquals("http://vod.iptv-provider.example/movie/m.mp4", video.getVideoURIString());
        // Robolectric never prepares media, so prepared is fired by hand; playing right after it
        // shows that auto-play is on.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(vv.isPlaying());

        TextView title = p.findViewById(R.id.movie_name);
        View desc = p.findViewById(R.id.linearLayout_description);
        assertEquals("Harbour Run", title.getText().toString());
        assertEquals("A courier races.", text(desc, R.id.movie_description));
        // After 4900 ms the title is still shown, and 100 ms more makes 5000 ms, when it hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, title.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, title.getVisibility());

        // A tap on the frame shows both overlays; five seconds later only the title has hidden
        // again.
        player.performClick();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, desc.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, desc.getVisibility());

        key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(p, KeyEvent.KEYCODE_MEDIA_REWIND);
        // Two fast-forwards and one rewind leave the position 100 ms from the start.
        assertEquals(100, vv.getCurrentPosition());
        // Completion loops: the player seeks to 0 and starts again.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(0, vv.getCurrentPosition());
        assertTrue(vv.isPlaying());
        key(p, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(vv.isPlaying());
        key(p, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(vv.isPlaying());
        key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // Stop after a fast-forward both halts playback and returns the position to 0.
        key(p, KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(vv.isPlaying());
        assertEquals(0, vv.getCurrentPosition());

        // A centre press shows the controls and hides both overlays; a second press hides the
        // controls and brings the title back.
        key(p, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isControlsShown());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, desc.getVisibility());
        key(p, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.isControlsShown());
        assertEquals(View.VISIBLE, title.getVisibility());

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        p.dispatchKeyEvent(down);
        // A repeat carrying FLAG_LONG_PRESS 500 ms after the down makes a long press, which hides
        // the title and leaves the controls hidden, unlike a short centre press.
        p.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 500, 1, KeyEvent.FLAG_LONG_PRESS));
        p.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertFalse(player.isControlsShown());

        // With the title forced visible, BACK first hides the title, then the description, and
        // only the third press finishes the activity.
        title.setVisibility(View.VISIBLE);
        key(p, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, desc.getVisibility());
        key(p, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, desc.getVisibility());
        assertFalse(p.isFinishing());
        key(p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
    }

    @Test
    public void leavingThePlayerPausesTheMovie() {
        Intent in = new Intent().putExtra("MOVIE", "http://vod.iptv-provider.example/movie/m.mp4");
        in.setClassName(RuntimeEnvironment.getApplication(), Player_cnx.class.getName());
        // Built directly with Robolectric's controller so the test can drive the lifecycle; the
        // intent names Player_cnx explicitly.
        ActivityController<Player_cnx> c = Robolectric.buildActivity(Player_cnx.class, in).setup();
        VideoView vv = (VideoView) ((EasyVideoPlayer) c.get().findViewById(R.id.player2)).getChildAt(0);
        shadowOf(vv).getOnPreparedListener().onPrepared(null);
        // The pause step of the lifecycle pauses the video, which the shadow then reports as its
        // PAUSE state.
        c.pause();
        assertFalse(vv.isPlaying());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vv).getCurrentVideoState());
    }

    @Test
    public void versionRowShowsTheVersion() {
        Version v = new Version();
        v.setVersion("2.1");
        v.setName("Spring");
        v.setDate("2024-03-01");
        v.setUrl("http://media-host.example/app.apk");
        ArrayList<Version> list = new ArrayList<>();
        list.add(v);
        // A row is built straight from the adapter for a one-item list, with no parent view.
        View row = new VersionAdapter(RuntimeEnvironment.getApplication(), R.layout.row_version, list)
                .getView(0, null, null);
        // The four fields are joined with "|" so that one assertion checks that each value lands
        // in its own view.
        assertEquals("2.1|Spring|2024-03-01|http://media-host.example/app.apk", text(row, R.id.tvVersion_version) + "|"
                + text(row, R.id.tvVersion_name) + "|" + text(row, R.id.tvVersion_date) + "|" + text(row, R.id.tvVersion_url));
    }
}
