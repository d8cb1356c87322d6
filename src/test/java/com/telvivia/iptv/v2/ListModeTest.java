/*
 * Exercises the list-mode screens Y_iptv_liste and Y_iptv_liste_chan against the provider server
 * that AppDriver.server starts before each test: a drawer of bouquets, a channel list filled in
 * place, nested pack lists, history and favourite writes, and back-key handling. Helpers run the
 * main looper through AppDriver.await until an adapter reaches the expected content. Taps then go
 * through performItemClick, and the resulting intents are checked with LiveTvTest's started and
 * assertPlayer. Results are read back from the app's SQLite tables with LiveTvTest.rows, which
 * drops each row's first column.
 */
package com.telvivia.iptv.v2;

import static com.telvivia.iptv.v2.LiveTvTest.assertPlayer;
import static com.telvivia.iptv.v2.LiveTvTest.packs;
import static com.telvivia.iptv.v2.LiveTvTest.rows;
import static com.telvivia.iptv.v2.LiveTvTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListModeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        AppDriver.server();
    }

    /** The list once it holds exactly these channel names. */
    static ListView channels(Activity a, String names) {
        ListView list = a.findViewById(R.id.y_navList_channels);
        // Waits on an exact match of the joined names rather than a count, because tapping another
        // bouquet refills the same list view and a count could already match the previous
        // bouquet's rows.
        AppDriver.await(() -> names.equals(names(list)));
        return list;
    }

    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        // The adapter is checked on every pass because the list has none until a bouquet is
        // tapped; in that case names returns an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(((Epg) list.getAdapter().getItem(i)).getName());
        }
        return out.toString();
    }

    static ListView bouquets(Activity a, int rows) {
        ListView list = a.findViewById(R.id.y_navList);
        // Unlike channels, this waits only for at least the given number of rows, and it expects
        // the adapter to be set already.
        AppDriver.await(() -> list.getAdapter().getCount() >= rows);
        return list;
    }

    static Y_iptv_liste open() {
        return AppDriver.open(Y_iptv_liste.class, LiveTvTest.account(null));
    }

    /**
     * Joins two tables. From history_table, ID is selected but dropped by rows, leaving NAME and
     * CH. From nav_table, the first column is dropped. One channel tap therefore reads as the same
     * name,link pair twice.
     */
    String history() {
        return rows(new DataBaseHistory(app).getReadableDatabase().rawQuery("select ID, NAME, CH from history_table", null))
                + rows(new DataBaseNav(app).getReadableDatabase().rawQuery("select * from nav_table", null));
    }

    @Test
    public void drawerShowsBouquetsAndTypeOneLoadsChannelsInPlace() {
        Y_iptv_liste list = open();
        // The drawer starts open and the channel list stays invisible until a bouquet is picked.
        assertTrue(((DrawerLayout) list.findViewById(R.id.drawer_layout_list)).isDrawerOpen(Gravity.LEFT));
        ListView bouquets = bouquets(list, 4);
        assertEquals("[News, Movies, HEVC h265, Sports]", packs(bouquets).toString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.y_navList_channels).getVisibility());
        // Positions 0 and 1 are type-one bouquets, so their channels fill y_navList_channels in
        // the same activity and started() is still null at the end.
        bouquets.performItemClick(null, 0, 0);
        ListView chans = channels(list, "News One, World Report, World Report h265");
        assertEquals(View.VISIBLE, chans.getVisibility());
        bouquets.performItemClick(null, 1, 1);
        channels(list, "Cinema Classic, Cinema Action");
        assertEquals(null, started());
    }

    @Test
    public void folderBouquetOpensNestedListOfItsPacks() {
        ListView bouquets = bouquets(open(), 4);
        // Position 3, Sports, is a folder bouquet: instead of channels, a nested Y_iptv_liste is
        // started with PACK_ID 3 and the same ACTIVECODE.
        bouquets.performItemClick(null, 3, 3);
        Activity nested = AppDriver.next();
        assertEquals(Y_iptv_liste.class, nested.getClass());
        assertEquals("3 111111", nested.getIntent().getStringExtra("PACK_ID") + " " + nested.getIntent().getStringExtra("ACTIVECODE"));
        ListView packs = bouquets(nested, 2);
        assertEquals("[Football, Tennis]", packs(packs).toString());
        packs.performItemClick(null, 0, 0);
        channels(nested, "Football One, Football h265");
    }

    @Test
    public void channelTapWritesHistoryAndOpensPlay2ForPackZeroElseVideoActivity() {
        Y_iptv_liste list = open();
        ListView bouquets = bouquets(list, 4);
        bouquets.performItemClick(null, 0, 0);
        ListView chans = channels(list, "News One, World Report, World Report h265");
        Epg report = (Epg) chans.getAdapter().getItem(1);
        chans.performItemClick(null, 1, 1);
        Intent i = started();
        String ch = "http://media-host.example/stream/world-report.ts";
        assertPlayer(i, VideoActivity.class, "1", "World Report", ch);
        // The player must receive the tapped row's CURRENT, NEXT_END and NEXT_DESC guide data and
        // its index 1; concatenating them compares all four values in one assertion.
        assertEquals(report.getCurrent() + report.getEnd_next() + report.getDesc_next() + 1,
                i.getStringExtra("CURRENT") + i.getStringExtra("NEXT_END") + i.getStringExtra("NEXT_DESC") + i.getIntExtra("POSITION", -1));
        assertEquals("World Report," + ch + ";World Report," + ch + ";", history());
        // Position 2 lists pack 0 channels, and pack 0 sends taps to Play2 instead of
        // VideoActivity.
        bouquets.performItemClick(null, 2, 2);
        channels(list, "Cinema h265, Nature H265").performItemClick(null, 0, 0);
        assertPlayer(started(), Play2.class, "0", "Cinema h265", "http://media-host.example/stream/cinema-h265.ts");
    }

    @Test
    public void channelLongTapTogglesFavourite() {
        Y_iptv_liste list = open();
        bouquets(list, 4).performItemClick(null, 1, 1);
        ListView chans = channels(list, "Cinema Classic, Cinema Action");
        // A long tap returns true and toggles the row: the first adds it to DataBaseHelper's table
        // with a toast, and the second deletes it, leaving the table empty.
        assertTrue(chans.getOnItemLongClickListener().onItemLongClick(chans, null, 1, 1));
        assertEquals("Cinema Action est ajouté a favoris", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(new DataBaseHelper(app).getAlldata())
                .startsWith("Cinema Action,http://media-host.example/stream/cinema-action.ts,"));
        chans.getOnItemLongClickListener().onItemLongClick(chans, null, 1, 1);
        assertEquals("Cinema Action est effacé de favorie ", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(new DataBaseHelper(app).getAlldata()));
    }

    @Test
    public void modelWithSpaceStillLoadsBouquetsAndChannels() {
        // A MODEL value with a space in it must still produce the same bouquets and channels on
        // both list screens.
        Intent fire = LiveTvTest.account(null).putExtra("MODEL", "Fire TV");
        Y_iptv_liste list = AppDriver.open(Y_iptv_liste.class, new Intent(fire));
        bouquets(list, 4).performItemClick(null, 0, 0);
        channels(list, "News One, World Report, World Report h265");
        channels(AppDriver.open(Y_iptv_liste_chan.class, new Intent(fire).putExtra("PACK_ID", "2")), "Cinema Classic, Cinema Action");
    }

    @Test
    public void firstPackChannelListKeepsItsPackAfterASecondOpens() {
        // Opening a second Y_iptv_liste_chan with pack 0 must not change what the first plays: its
        // tap still reports pack 2 and VideoActivity.
        Y_iptv_liste_chan first = AppDriver.open(Y_iptv_liste_chan.class, LiveTvTest.account(null).putExtra("PACK_ID", "2"));
        ListView chans = channels(first, "Cinema Classic, Cinema Action");
        AppDriver.open(Y_iptv_liste_chan.class, LiveTvTest.account(null).putExtra("PACK_ID", "0"));
        chans.performItemClick(null, 0, 0);
        assertPlayer(started(), VideoActivity.class, "2", "Cinema Classic", "http://media-host.example/stream/cinema-classic.ts");
    }

    @Test
    public void backHidesChannelListFirstThenLeaves() {
        Y_iptv_liste list = open();
        bouquets(list, 4).performItemClick(null, 0, 0);
        ListView chans = channels(list, "News One, World Report, World Report h265");
        // The first back press only hides the channel list; the second finishes the activity.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, chans.getVisibility());
        assertFalse(list.isFinishing());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
    }

    @Test
    public void packChannelListPlaysAndTogglesFavourites() {
        // These extras have no MSG, unlike LiveTvTest.account, and the channel screen still loads,
        // plays and toggles favourites.
        Intent extras = new Intent().putExtra("ACTIVECODE", "111111").putExtra("UID", "u1")
                .putExtra("SERIAL", "s1").putExtra("MODEL", "box");
        Y_iptv_liste_chan chan = AppDriver.open(Y_iptv_liste_chan.class, new Intent(extras).putExtra("PACK_ID", "2"));
        ListView chans = channels(chan, "Cinema Classic, Cinema Action");
        chans.performItemClick(null, 0, 0);
        String ch = "http://media-host.example/stream/cinema-classic.ts";
        assertPlayer(started(), VideoActivity.class, "2", "Cinema Classic", ch);
        assertEquals("Cinema Classic," + ch + ";Cinema Classic," + ch + ";", history());
        chans.getOnItemLongClickListener().onItemLongClick(chans, null, 0, 0);
        assertEquals("Cinema Classic est ajouté a favoris", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(new DataBaseHelper(app).getAlldata()).startsWith("Cinema Classic," + ch + ","));
        chans.getOnItemLongClickListener().onItemLongClick(chans, null, 0, 0);
        assertEquals("Cinema Classic est effacé de favorie ", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(new DataBaseHelper(app).getAlldata()));
        // The same screen class opened with PACK_ID 0 sends taps to Play2.
        chan = AppDriver.open(Y_iptv_liste_chan.class, new Intent(extras).putExtra("PACK_ID", "0"));
        channels(chan, "Cinema h265, Nature H265").performItemClick(null, 1, 1);
        assertPlayer(started(), Play2.class, "0", "Nature H265", "http://media-host.example/stream/nature-h265.ts");
    }
}
