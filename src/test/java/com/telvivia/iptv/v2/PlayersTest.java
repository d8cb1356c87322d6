/*
 * Robolectric tests of what each player plays and shows: the stream, the EPG overlay's texts,
 * times, progress and clock, overlay colour and timeout from settings, the drawer list and channel
 * switch, history rows, restart after pause, and start and Back behaviour on the platform
 * MediaPlayer. at2030 sets the default time zone so the clock reads 20:30, and returns 20:00 as
 * the current programme's start. With one-hour programmes, progress is therefore 50. extras builds
 * every launch intent, vlc reads a player's internals by reflection, and restoreZone puts the zone
 * back after each test.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * C1 and C2 are positions 0 and 1 of pack 1; C6 is used with pack "0" and C12 with pack "4".
     */
    static final String C1 = "http://media-host.example/stream/news-one.ts";
    static final String C2 = "http://media-host.example/stream/world-report.ts";
    static final String C6 = "http://media-host.example/stream/cinema-h265.ts";
    static final String C12 = "http://media-host.example/stream/kids-learn.ts";
    /**
     * Captured per test instance before at2030 changes the default, for restoreZone to put back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Written by at2030 and read in the clock-text assertions; it holds the zone label of the last
     * call.
     */
    static String gmt;

    /** Sets the device zone so that the clock reads 20:30 now; returns 20:00 today in Unix seconds. */
    static long at2030() throws InterruptedException {
        long ms = System.currentTimeMillis() % 60000;
        // In the last ten seconds of a minute, sleeps just past the next minute (100 ms margin) so
        // the minute cannot roll over before the screens read the clock. Example: ms = 55000
        // sleeps 5100.
        if (ms > 50000) {
            Thread.sleep(60100 - ms); // the screens open well within the same minute
        }
        long min = System.currentTimeMillis() / 60000;
        // Minutes to add to UTC so that local time is 20:30 (1230 minutes), first taken in 0..1439
        // and then folded to -719..720. Example: UTC 09:15 (555) gives 675, that is GMT+11:15. UTC
        // 22:00 (1320) gives 1350, folded to -90, that is GMT-01:30.
        int offset = (int) Math.floorMod(20 * 60 + 30 - min, 1440);
        offset = offset > 720 ? offset - 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        gmt = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        // min is now (20:30 local) in epoch minutes, so 30 minutes earlier in seconds is 20:00.
        return (min - 30) * 60;
    }

    /** The extras the channel lists send (first screens: chaine/name) or the players pass on (chan/NAME). */
    static Intent extras(boolean first, String ch, String name, String pack, long start, int pos, int prev) {
        // A start of 0 leaves every time, title and description empty, which the placeholder test
        // relies on. Otherwise current runs start..start+3600 and next runs to start+7200, that is
        // 20:00–21:00 and 21:00–22:00.
        String s = start == 0 ? "" : "" + start;
        String e = start == 0 ? "" : "" + (start + 3600);
        String e2 = start == 0 ? "" : "" + (start + 7200);
        // first only chooses the extra names for channel URL and name. NEXT_DESC is always empty,
        // so the next description shows "No description".
        return new Intent().putExtra("ACTIVECODE", "111111").putExtra("PACK_ID", pack)
                .putExtra("UID", "u1").putExtra("SERIAL", "s1").putExtra("MODEL", "m1")
                .putExtra(first ? "chaine" : "chan", ch).putExtra(first ? "name" : "NAME", name)
                .putExtra("CURRENT", start == 0 ? "" : "Premiere").putExtra("NEXT", start == 0 ? "" : "Late Show")
                .putExtra("CURRENT_START", s).putExtra("CURRENT_END", e)
                .putExtra("NEXT_START", e).putExtra("NEXT_END", e2)
                .putExtra("CURRENT_DESC", start == 0 ? "" : "A film shown for the first time.")
                .putExtra("NEXT_DESC", "").putExtra("POSITION", pos).putExtra("PREV_POSITION", prev);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int progress(Activity a) {
        return ((ProgressBar) a.findViewById(R.id.progressBar_epg_current)).getProgress();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, such as overlay
        // timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the drawer's slide as the frames a device draws would (Robolectric draws none). */
    static void settle(DrawerLayout drawer) {
        // 40 steps of 16 ms, about 640 ms of frames, enough for the drawer to finish opening or
        // closing in these tests.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            idleFor(16);
        }
    }

    static Object vlc(Activity a, String field) {
        // Returns null when no player exists yet instead of failing inside ReflectionHelpers.
        Object player = ReflectionHelpers.getField(a, "mMediaPlayer");
        return player == null ? null : ReflectionHelpers.getField(player, field);
    }

    static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    @Test
    public void play2PlaysChaineWithEpgOverlay() throws Exception {
        // With osd_time_list "3" and osd_transparence_list "3", the overlay is opaque black and
        // still visible at 14.9 s but gone by 15.1 s.
        prefs("osd_time_list", "3");
        prefs("osd_transparence_list", "3");
        long start = at2030();
        Play2 a = AppDriver.open(Play2.class, extras(true, C6, "Cinema h265", "0", start, 0, 0));
        ShadowVideoView sv = shadowOf((VideoView) a.findViewById(R.id.video_view));
        assertEquals(C6, sv.getVideoURIString());
        // The video is started only from the prepared callback, which the test fires by hand.
        assertFalse(sv.getCurrentVideoState() == ShadowVideoView.START);
        sv.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

        assertEquals("Cinema h265", text(a, R.id.channel_name_epg));
        assertEquals("Cinema h265", text(a, R.id.epg_name_channel));
        assertEquals("Premiere", text(a, R.id.textView_current_info));
        assertEquals("Late Show", text(a, R.id.epg_next_data));
        assertEquals("20:00", text(a, R.id.textView_current_time_start));
        assertEquals("21:00", text(a, R.id.epg_current_time_end));
        assertEquals("21:00", text(a, R.id.textView_next_time_start));
        assertEquals("22:00", text(a, R.id.epg_next_time_end));
        assertEquals("A film shown for the first time.", text(a, R.id.epg_current_desc));
        assertEquals("No description", text(a, R.id.epg_next_desc));
        // Clock text is "HH:mm (GMT±hh:mm) ", trailing space included, in both the EPG and the
        // info panel.
        assertEquals("20:30 (" + gmt + ") ", text(a, R.id.channel_time));
        assertEquals("20:30 (" + gmt + ") ", text(a, R.id.channel_time_info));
        // 50: thirty of the sixty minutes of the 20:00–21:00 programme have passed.
        assertEquals(50, progress(a));

        View epg = a.findViewById(R.id.epg);
        assertEquals(0xFF000000, ((ColorDrawable) epg.getBackground()).getColor());
        idleFor(14900);
        assertEquals(View.VISIBLE, epg.getVisibility());
        idleFor(200);
        assertEquals(View.GONE, epg.getVisibility());
    }

    @Test
    public void play2NextPlaysChan() throws Exception {
        long start = at2030();
        Play2_next a = AppDriver.open(Play2_next.class, extras(false, C6, "Cinema h265", "0", start, 0, 0));
        ShadowVideoView sv = shadowOf((VideoView) a.findViewById(R.id.video_view));
        assertEquals(C6, sv.getVideoURIString());
        sv.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        assertEquals("Cinema h265", text(a, R.id.channel_name_epg));
        assertEquals(50, progress(a));
        // osd_transparence_list "1" (the default) gives the half-transparent overlay
        assertEquals(0x80000000, ((ColorDrawable) a.findViewById(R.id.epg).getBackground()).getColor());
    }

    @Test
    public void videoActivityPlaysChaineAndNameOfTheList() throws Exception {
        long start = at2030();
        VideoActivity a = AppDriver.open(VideoActivity.class, extras(true, C1, "News One", "1", start, 0, 0));
        // The player object in mMediaPlayer holds the parsed stream URI and a playing flag.
        assertEquals(Uri.parse(C1), ReflectionHelpers.getField(vlc(a, "media"), "uri"));
        assertEquals(true, vlc(a, "playing"));
        assertEquals("News One", text(a, R.id.channel_name_epg));
        assertEquals("Premiere", text(a, R.id.epg_current_data));
        assertEquals("Late Show", text(a, R.id.epg_next_data));
        assertEquals(50, progress(a));
    }

    @Test
    public void videoActivityPlaysAgainAfterPauseAndResume() throws Exception {
        // Builds the screen directly so it can be paused and resumed by hand.
        ActivityController<VideoActivity_next> c = Robolectric.buildActivity(VideoActivity_next.class,
                        extras(false, C2, "World Report", "1", 0, 1, 1)
                                .setClassName(RuntimeEnvironment.getApplication(), VideoActivity_next.class.getName()))
                        .setup();
        assertEquals(true, vlc(c.get(), "playing"));
        c.pause();
        // Pausing drops libvlc; resuming must build a new player and play C2 again.
        assertNull(ReflectionHelpers.getField(c.get(), "libvlc"));
        c.resume();
        assertEquals(Uri.parse(C2), ReflectionHelpers.getField(vlc(c.get(), "media"), "uri"));
        assertEquals(true, vlc(c.get(), "playing"));
    }

    /** The platform MediaPlayer reports prepared inside prepare(), as a device may (LEGACY runs posts at once). */
    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void mediaPlayersStartWhenPreparedInsidePrepare() throws Exception {
        ArrayList<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the last one belongs to the screen whose surface
        // was just created.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // Registers C1 with a one-hour duration and no preparation delay, so setting it as data
        // source succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(C1), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        long start = at2030();
        Activity[] screens = {
            AppDriver.open(VideoMediaPlayer.class, extras(true, C1, "News One", "1", start, 0, 0)),
            AppDriver.open(VideoMediaPlayer_next.class, extras(false, C1, "News One", "1", start, 0, 0))};
        int[] surfaces = {R.id.player_surface_2, R.id.player_surface_2_nexte};
        for (int i = 0; i < 2; i++) {
            Activity a = screens[i];
            assertEquals(50, progress(a));
            assertEquals("News One", text(a, R.id.channel_name_epg));
            // Each player's state is checked right after its surface callbacks run.
            createSurface(a.findViewById(surfaces[i]));
            MediaPlayer p = players.get(players.size() - 1);
            assertEquals(DataSource.toDataSource(C1), shadowOf(p).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p).getState());
        }
    }

    /** The surface comes up, as on a device once the window shows. */
    static void createSurface(SurfaceView surface) {
        // Calls every registered callback's surfaceCreated, which Robolectric does not do by
        // itself.
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : h.getCallbacks()) {
            cb.surfaceCreated(h);
        }
    }

    @Test
    public void emptyEpgShowsPlaceholders() {
        // With a start of 0 every EPG extra is empty: titles show "No information", times " 00 :
        // 00", the description "No description", and progress 0.
        VideoMediaPlayer_next a = AppDriver.open(VideoMediaPlayer_next.class, extras(false, C12, "Kids Learn", "4", 0, 1, 1));
        assertEquals("No information", text(a, R.id.textView_current_info_nexte));
        assertEquals("No information", text(a, R.id.epg_next_data));
        assertEquals(" 00 : 00", text(a, R.id.textView_current_time_start_nexte));
        assertEquals(" 00 : 00", text(a, R.id.epg_current_time_end));
        assertEquals(" 00 : 00", text(a, R.id.textView_next_time_end_nexte));
        assertEquals("No description", text(a, R.id.epg_current_desc));
        assertEquals(0, progress(a));
    }

    @Test
    public void drawerListsPackAndSwitchesChannel() {
        AppDriver.server();
        VideoActivity a = AppDriver.open(VideoActivity.class, extras(true, C2, "World Report", "1", 0, 1, 1));
        ListView list = a.findViewById(R.id.navList);
        AppDriver.await(() -> list.getAdapter().getCount() == 3);
        // Rows show numbers from 1, so position 0 is number 1 and position 2 is number 3.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.number_disp)).getText().toString());
        assertEquals("News One", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        View row3 = list.getAdapter().getView(2, null, list);
        assertEquals("3", ((TextView) row3.findViewById(R.id.number_disp)).getText().toString());

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        // Clicking position 1, the channel already playing, only closes the drawer: nothing starts
        // and the screen stays.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(list));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(a.isFinishing());

        // Clicking position 0 records News One and its URL in history, finishes, and starts
        // VideoActivity_next at position 0 with previous position 1.
        list.performItemClick(row, 0, 0);
        Cursor c = new DataBaseHistory(a).getAlldata();
        assertTrue(c.moveToLast());
        assertEquals("News One", c.getString(1));
        assertEquals(C1, c.getString(2));
        c.close();
        assertTrue(a.isFinishing());
        // peek leaves the intent queued, unlike getNextStartedActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(VideoActivity_next.class.getName(), next.getComponent().getClassName());
        assertEquals(C1, next.getStringExtra("chan"));
        assertEquals("News One", next.getStringExtra("NAME"));
        assertEquals(0, next.getIntExtra("POSITION", -1));
        assertEquals(1, next.getIntExtra("PREV_POSITION", -1));
        VideoActivity_next b = (VideoActivity_next) AppDriver.next();
        assertEquals(Uri.parse(C1), ReflectionHelpers.getField(vlc(b, "media"), "uri"));
        assertEquals("News One", text(b, R.id.channel_name_epg));
    }

    @Test
    public void playersLoadTheListForAModelNameWithASpace() {
        AppDriver.server();
        for (Class<? extends Activity> screen : PlayerKeysTest.SCREENS) {
            // Every player must load its three-row list when MODEL contains a space.
            Activity a = AppDriver.open(screen, extras(PlayerKeysTest.first(screen), C2, "World Report", "1", 0, 1, 1)
                    .putExtra("MODEL", "Fire TV"));
            ListView list = a.findViewById(R.id.navList);
            AppDriver.await(() -> list.getAdapter().getCount() == 3);
        }
    }

    /** Unreachable stream: the player is never prepared; ASSERT stands for a device's throwing stop(). */
    @Test
    public void mediaPlayersLeaveOnBackWhenTheStreamIsUnreachable() {
        // Every new player asserts on calls made in an invalid state, and setting C12 as data
        // source throws, so the player is never prepared.
        ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ShadowMediaPlayer.addException(DataSource.toDataSource(C12), new java.io.IOException("unreachable"));
        Activity[] screens = {
            AppDriver.open(VideoMediaPlayer.class, extras(true, C12, "Kids Learn", "4", 0, 1, 1)),
            AppDriver.open(VideoMediaPlayer_next.class, extras(false, C12, "Kids Learn", "4", 0, 1, 1))};
        createSurface(screens[0].findViewById(R.id.player_surface_2));
        createSurface(screens[1].findViewById(R.id.player_surface_2_nexte));
        // After surfaces and five idle seconds, Back must still finish both screens without an
        // invalid call on the unprepared player.
        idleFor(5000);
        for (Activity a : screens) {
            PlayerKeysTest.key(a, android.view.KeyEvent.KEYCODE_BACK);
            assertTrue(a.isFinishing());
        }
    }
}
