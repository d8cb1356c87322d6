/*
 * Robolectric tests of remote keys on the five channel players over pack 1, whose list holds three
 * channels at positions 0–2, shown as numbers 1–3. AppDriver.server() runs before each test. open
 * and openAt launch a player with PlayersTest.extras and wait until its drawer list has three
 * rows. Tests then dispatch keys with key() and either read the next started intent (chan,
 * POSITION, PREV_POSITION via assertOpens) or check which overlays are visible. Play2 and
 * VideoMediaPlayer take "chaine"/"name". The other players take "chan"/"NAME".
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
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Remote keys on the channel players, over pack 1 (News One, World Report, World Report h265). */
@RunWith(RobolectricTestRunner.class)
public class PlayerKeysTest {

    /**
     * Stream of the channel at position 2 (number 3). PlayersTest.C1 and C2 sit at positions 0 and
     * 1.
     */
    static final String C3 = "http://media-host.example/stream/world-report-h265.ts";

    @Before
    public void server() {
        AppDriver.server();
    }

    /** World Report (number 2) playing, its channel list loaded. */
    static <T extends Activity> T open(Class<T> screen, int prev) {
        // Only Play2 gets the first-screen extra names here; openAt also counts VideoMediaPlayer
        // as first. A start of 0 leaves every EPG extra empty.
        T a = AppDriver.open(screen, PlayersTest.extras(screen == Play2.class, PlayersTest.C2,
                "World Report", "1", 0, 1, prev));
        ListView list = a.findViewById(R.id.navList);
        // Channel and number keys act on this list, so keys are sent only once its three rows are
        // loaded.
        AppDriver.await(() -> list.getAdapter().getCount() == 3);
        return a;
    }

    static void key(Activity a, int code) {
        // Unlike MenuTest.key, this does not wait afterwards; callers check results right after
        // dispatch.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static Intent started() {
        // Pops the next started intent. It is null when none was started, which the assertNull
        // checks rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(Intent i, String ch, int position, int prev) {
        // Every player switch goes to Play2_next. The -1 defaults make a missing extra fail as a
        // mismatch.
        assertEquals(Play2_next.class.getName(), i.getComponent().getClassName());
        assertEquals(ch, i.getStringExtra("chan"));
        assertEquals(position, i.getIntExtra("POSITION", -1));
        assertEquals(prev, i.getIntExtra("PREV_POSITION", -1));
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void channelKeysOpenNextAndPreviousChannel() {
        // From position 1, each up key opens position 2 (C3), passes 1 as the previous position
        // and finishes the player. Each down key opens position 0 (C1).
        for (int code : new int[] {KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_UP}) {
            Play2 a = open(Play2.class, 1);
            key(a, code);
            Intent i = started();
            assertOpens(i, C3, 2, 1);
            assertEquals("World Report h265", i.getStringExtra("NAME"));
            assertTrue(a.isFinishing());
        }
        for (int code : new int[] {KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) {
            key(open(Play2.class, 1), code);
            assertOpens(started(), PlayersTest.C1, 0, 1);
        }
    }

    @Test
    public void digitsOpenTypedNumberAndFirstZeroReturnsToPrevious() {
        Play2_next a = open(Play2_next.class, 2);
        // Typing 2, the number of the current channel, and pressing centre hides and clears the
        // number box and starts nothing.
        key(a, KeyEvent.KEYCODE_2);
        assertEquals(View.VISIBLE, shown(a, R.id.linearLayout_chaine_number));
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, shown(a, R.id.linearLayout_chaine_number));
        assertEquals("", PlayersTest.text(a, R.id.textView_chaine_number));
        assertNull(started());
        // Of four digits only the first three are kept: 3, 4, 5, 6 shows "345".
        for (int code : new int[] {KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6}) {
            key(a, code);
        }
        assertEquals("345", PlayersTest.text(a, R.id.textView_chaine_number));

        Play2_next b = open(Play2_next.class, 2);
        key(b, KeyEvent.KEYCODE_3);
        assertEquals("3", PlayersTest.text(b, R.id.textView_chaine_number));
        // Number 3 plus centre opens position 2 with previous position 1, and records the channel
        // in history.
        key(b, KeyEvent.KEYCODE_DPAD_CENTER);
        assertOpens(started(), C3, 2, 1);
        // The last history row is the newest; column 1 holds the channel name and column 2 its
        // URL.
        Cursor c = new DataBaseHistory(b).getAlldata();
        assertTrue(c.moveToLast());
        assertEquals("World Report h265", c.getString(1));
        c.close();

        // A 0 typed first jumps to the previous position, here 0, without waiting for centre.
        key(open(Play2_next.class, 0), KeyEvent.KEYCODE_0);
        Intent i = started();
        assertEquals(PlayersTest.C1, i.getStringExtra("chan"));
        assertEquals(0, i.getIntExtra("POSITION", -1));
    }

    @Test
    public void infoCentreAndBackKeys() {
        Play2 a = open(Play2.class, 1);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        View list = a.findViewById(R.id.navList);
        // Five idle seconds let the EPG overlay that shows on opening hide again, so the first
        // centre press starts from a bare player.
        PlayersTest.idleFor(5000);
        assertEquals(View.GONE, shown(a, R.id.epg));
        // Centre cycles through layers: the first press shows the EPG with the drawer closed, the
        // second opens the drawer.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        PlayersTest.settle(drawer);
        assertEquals(View.VISIBLE, shown(a, R.id.epg));
        assertFalse(drawer.isDrawerOpen(list));
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        PlayersTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));

        key(a, KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, shown(a, R.id.more_info));
        key(a, KeyEvent.KEYCODE_INFO);
        assertEquals(View.GONE, shown(a, R.id.more_info));
        // A held centre, a down event then a repeat flagged FLAG_LONG_PRESS at 600 ms, shows the
        // extra-info panel like the Info key does.
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        a.dispatchKeyEvent(down);
        a.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, 600, 1, KeyEvent.FLAG_LONG_PRESS));
        assertEquals(View.VISIBLE, shown(a, R.id.more_info));
        a.dispatchKeyEvent(new KeyEvent(0, 700, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        // Digit 7 shows the number box, so Back has four layers to close before leaving.
        key(a, KeyEvent.KEYCODE_7);

        // Each Back closes one layer in order: drawer, extra info, EPG, number box. Only the fifth
        // Back finishes the player.
        key(a, KeyEvent.KEYCODE_BACK);
        PlayersTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(list));
        assertEquals(View.VISIBLE, shown(a, R.id.more_info));
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, shown(a, R.id.more_info));
        assertEquals(View.VISIBLE, shown(a, R.id.epg));
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, shown(a, R.id.epg));
        assertEquals(View.VISIBLE, shown(a, R.id.linearLayout_chaine_number));
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, shown(a, R.id.linearLayout_chaine_number));
        assertFalse(a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    /**
     * The five players iterated by the tests below; PlayersTest iterates it too.
     */
    static final List<Class<? extends Activity>> SCREENS = List.of(Play2.class, Play2_next.class, VideoActivity_next.class,
            VideoMediaPlayer.class, VideoMediaPlayer_next.class);

    /** Play2 and VideoMediaPlayer, opened from the channel lists, read "chaine" and "name". */
    static boolean first(Class<?> screen) {
        return screen == Play2.class || screen == VideoMediaPlayer.class;
    }

    /** The channel at pos of pack 1 playing, its channel list loaded. */
    static <T extends Activity> T openAt(Class<T> screen, String ch, String name, int pos, int prev) {
        // Always pack "1" with no EPG times; pos and prev set where the player stands and where 0
        // returns.
        T a = AppDriver.open(screen, PlayersTest.extras(first(screen), ch, name, "1", 0, pos, prev));
        ListView list = a.findViewById(R.id.navList);
        AppDriver.await(() -> list.getAdapter().getCount() == 3);
        return a;
    }

    @Test
    public void edgeChannelKeysAndNumbersBeyondTheListOpenNothing() {
        for (Class<? extends Activity> screen : SCREENS) {
            // At the list edges, channel up on position 2 and channel down on position 0 start
            // nothing, and neither does 0 with a previous position of 3, beyond the list. One
            // assertNull after all three covers them all.
            key(openAt(screen, C3, "World Report h265", 2, 1), KeyEvent.KEYCODE_CHANNEL_UP);
            key(openAt(screen, PlayersTest.C1, "News One", 0, 1), KeyEvent.KEYCODE_CHANNEL_DOWN);
            key(openAt(screen, PlayersTest.C1, "News One", 0, 3), KeyEvent.KEYCODE_0);
            assertNull(started());
            Activity a = openAt(screen, PlayersTest.C2, "World Report", 1, 1);
            // Number 9 is beyond the three channels: centre hides and clears the box and starts
            // nothing.
            key(a, KeyEvent.KEYCODE_9);
            key(a, KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(View.GONE, shown(a, R.id.linearLayout_chaine_number));
            assertEquals("", PlayersTest.text(a, R.id.textView_chaine_number));
            assertNull(started());
        }
    }

    @Test
    public void zeroWithoutThatChannelOpensNothingAndBackClearsTheNumber() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Pack "9" is not pack 1, so the wait is for the latest dialog to close rather than
            // for three rows. Then 0 with previous position 0 starts nothing and the player stays
            // open.
            Activity a = AppDriver.open(screen, PlayersTest.extras(first(screen), PlayersTest.C2, "World Report", "9", 0, 1, 0));
            AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            key(a, KeyEvent.KEYCODE_0);
            assertNull(started());
            assertFalse(a.isFinishing());

            Activity b = openAt(screen, PlayersTest.C2, "World Report", 1, 2);
            PlayersTest.idleFor(5000);
            // Back while a number is being typed hides the box. The 0 that follows is read as a
            // fresh first digit and jumps to previous position 2 (C3).
            key(b, KeyEvent.KEYCODE_5);
            key(b, KeyEvent.KEYCODE_BACK);
            assertEquals(View.GONE, shown(b, R.id.linearLayout_chaine_number));
            key(b, KeyEvent.KEYCODE_0);
            Intent i = started();
            assertEquals(C3, i.getStringExtra("chan"));
            assertEquals(2, i.getIntExtra("POSITION", -1));
            // PREV_POSITION is checked only for these two players.
            if (screen == Play2.class || screen == VideoActivity_next.class) {
                assertEquals(1, i.getIntExtra("PREV_POSITION", -1));
            }
        }
    }

    @Test
    public void clockStopsWhenThePlayerIsDestroyed() {
        for (Class<? extends Activity> screen : SCREENS) {
            // setClassName gives the intent a component, and setup() runs the whole start of the
            // lifecycle.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
                    PlayersTest.extras(first(screen), PlayersTest.C2, "World Report", "1", 0, 1, 1)
                            .setClassName(RuntimeEnvironment.getApplication(), screen.getName())).setup();
            // Reads the players' private handler and clock runnable by name, so renaming either
            // field breaks this test.
            Handler h = ReflectionHelpers.getField(c.get(), "m_handler");
            Runnable clock = ReflectionHelpers.getField(c.get(), "m_handlerTask");
            // The clock is scheduled after setup and must be removed once the player is destroyed.
            assertTrue(h.hasCallbacks(clock));
            c.pause().stop().destroy();
            assertFalse(h.hasCallbacks(clock));
        }
    }
}
