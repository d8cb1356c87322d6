/*
 * Exercises the tabbed screens MainActivity_fra, Packages_frag and Channel_frag against the
 * provider server that AppDriver.server starts before each test. Each screen has a first tab of
 * bouquets, packs or channels, then Favorites and History tabs. Helpers find a tab fragment's list
 * by polling the fragment manager inside AppDriver.await until the adapter holds enough rows. Taps
 * are checked through the next started intent, and the favourites and history tables are seeded or
 * read back through DataBaseHelper, DataBaseHistory and DataBaseNav. The static helpers are shared
 * with ListModeTest.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        AppDriver.server();
    }

    /** The extras Choose gives MainActivity_fra; with a pack, those TabFragment1 adds. */
    static Intent account(String pack) {
        // These account extras are the ones assertPlayer expects to be forwarded to every player
        // intent.
        Intent i = new Intent().putExtra("ACTIVECODE", "111111").putExtra("UID", "u1")
                .putExtra("SERIAL", "s1").putExtra("MODEL", "box").putExtra("MSG", "Gold");
        // The tabbed screens read the pack from Pack_id, while the list-mode screens and the
        // players use PACK_ID.
        return pack == null ? i : i.putExtra("Pack_id", pack);
    }

    /** The list of the given tab, once it shows at least the given number of rows. */
    static AdapterView<?> list(FragmentActivity a, Class<?> tab, int id, int rows) {
        // A one-element array lets the lambda store the view it finds, since it cannot assign a
        // local variable.
        AdapterView<?>[] found = new AdapterView<?>[1];
        AppDriver.await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // A fragment's view is null until it is created, so the search is repeated on
                // every poll instead of giving up.
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(id);
                }
            }
            // With rows 0, this only waits for the view to exist and have an adapter, which suits
            // empty favourites or history.
            return found[0] != null && found[0].getAdapter().getCount() >= rows;
        });
        return found[0];
    }

    /** Each row's name and second line as shown. */
    static String shown(AdapterView<?> list, int second) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh with no view to reuse, so the text read is exactly what
            // the adapter binds for that position.
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.tvName)).getText()).append('/')
                    .append(((TextView) row.findViewById(second)).getText()).append(';');
        }
        return out.toString();
    }

    static String titles(FragmentActivity a) {
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Only the first three tabs are read, giving for example "Bouquets Favorites History".
        return tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText();
    }

    static List<String> packs(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Works only on adapters whose items are Vod_pack, as in the bouquet and pack lists.
            out.add(((Vod_pack) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    static Intent started() {
        // Pops the oldest intent not yet taken, so each call consumes one started activity; it
        // returns null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String rows(Cursor c) {
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            // Starts at column 1 to drop the id, puts commas between columns and a semicolon after
            // each row. For example, a row (7, "A", "b") gives "A,b;", and an empty cursor gives
            // "".
            for (int i = 1; i < c.getColumnCount(); i++) {
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        }
        return out.toString();
    }

    String nav() {
        return rows(new DataBaseNav(app).getReadableDatabase().rawQuery("select * from nav_table", null));
    }

    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // This is the date format that the history tab shows and that the regex below checks; days
        // can be negative, so daysAgo(-1) is tomorrow.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime());
    }

    static void assertPlayer(Intent i, Class<?> player, String pack, String name, String ch) {
        assertEquals(player.getName(), i.getComponent().getClassName());
        // Compares all seven extras as one joined string, so a mismatch shows every value at once;
        // a null pack expects an intent with no PACK_ID.
        assertEquals(pack + "|" + name + "|" + ch + "|111111|u1|s1|box", i.getStringExtra("PACK_ID") + "|"
                + i.getStringExtra("name") + "|" + i.getStringExtra("chaine") + "|" + i.getStringExtra("ACTIVECODE")
                + "|" + i.getStringExtra("UID") + "|" + i.getStringExtra("SERIAL") + "|" + i.getStringExtra("MODEL"));
    }

    @Test
    public void bouquetsTabOpensChannelsForTypeOneAndPackagesOtherwise() {
        MainActivity_fra main = AppDriver.open(MainActivity_fra.class, account(null));
        assertEquals("Bouquets Favorites History", titles(main));
        AdapterView<?> grid = list(main, TabFragment1.class, R.id.list, 4);
        assertEquals("[News, Movies, HEVC h265, Sports]", packs(grid).toString());
        // Position 1, Movies with id 2, is type one, so it opens Channel_frag with Pack_id 2 and
        // forwards the account extras, MSG included.
        grid.performItemClick(null, 1, 1);
        Intent chan = started();
        assertEquals(Channel_frag.class.getName(), chan.getComponent().getClassName());
        assertEquals("111111 u1 s1 box 2 Gold", chan.getStringExtra("ACTIVECODE") + " " + chan.getStringExtra("UID")
                + " " + chan.getStringExtra("SERIAL") + " " + chan.getStringExtra("MODEL") + " "
                + chan.getStringExtra("Pack_id") + " " + chan.getStringExtra("MSG"));
        // Position 3, Sports with id 3, is not type one, so it opens Packages_frag instead.
        grid.performItemClick(null, 3, 3);
        Intent pk = started();
        assertEquals(Packages_frag.class.getName(), pk.getComponent().getClassName());
        assertEquals("111111 u1 s1 box 3 Gold", pk.getStringExtra("ACTIVECODE") + " " + pk.getStringExtra("UID")
                + " " + pk.getStringExtra("SERIAL") + " " + pk.getStringExtra("MODEL") + " "
                + pk.getStringExtra("Pack_id") + " " + pk.getStringExtra("MSG"));
    }

    @Test
    public void modelWithSpaceStillLoadsBouquetsPacksAndChannels() {
        // A MODEL value with a space in it must not stop any of the three screens from loading its
        // list.
        Intent fire = account(null).putExtra("MODEL", "Fire TV");
        MainActivity_fra main = AppDriver.open(MainActivity_fra.class, new Intent(fire));
        assertEquals("[News, Movies, HEVC h265, Sports]", packs(list(main, TabFragment1.class, R.id.list, 4)).toString());
        Packages_frag packages = AppDriver.open(Packages_frag.class, new Intent(fire).putExtra("Pack_id", "3"));
        assertEquals("[Football, Tennis]", packs(list(packages, Tab_packages.class, R.id.list_packages, 2)).toString());
        Channel_frag chan = AppDriver.open(Channel_frag.class, new Intent(fire).putExtra("Pack_id", "1"));
        assertEquals("News One", ((Epg) list(chan, Tab_channel.class, R.id.listchannel, 3).getAdapter().getItem(0)).getName());
    }

    @Test
    public void firstChannelScreenKeepsItsPackAfterASecondOneOpens() {
        // Seeds one favourite so that the first screen's favourites tab has a row to tap.
        new DataBaseHelper(app).insert_data("News One", "http://n1.ts", "http://l/1.png", "a", "b", "1", "2", "3", "4", "1");
        Channel_frag first = AppDriver.open(Channel_frag.class, account("1"));
        AdapterView<?> grid = list(first, Tab_channel.class, R.id.listchannel, 3);
        AdapterView<?> fav = list(first, TabFragment2.class, R.id.listchannel, 1);
        // Opens a second Channel_frag for pack 0 and waits for its favourites tab. The first
        // screen's taps below must still report pack 1, from both its channel list and its
        // favourites.
        list(AppDriver.open(Channel_frag.class, account("0")), TabFragment2.class, R.id.listchannel, 1);
        grid.performItemClick(null, 1, 1);
        assertPlayer(started(), VideoActivity.class, "1", "World Report", "http://media-host.example/stream/world-report.ts");
        fav.performItemClick(null, 0, 0);
        assertPlayer(started(), VideoActivity.class, "1", "News One", "http://n1.ts");
    }

    @Test
    public void packagesTabListsSubPacksAndTapOpensTheirChannels() {
        Packages_frag packages = AppDriver.open(Packages_frag.class, account("3"));
        assertEquals("Packages Favorites History", titles(packages));
        // Waiting on the favourites tab first makes sure the screen has built its tabs before the
        // packs list is polled.
        list(packages, TabFragment2.class, R.id.listchannel, 0);
        AdapterView<?> grid = list(packages, Tab_packages.class, R.id.list_packages, 2);
        assertEquals("[Football, Tennis]", packs(grid).toString());
        grid.performItemClick(null, 1, 1);
        Channel_frag chan = (Channel_frag) AppDriver.next();
        // Tennis has id 32, so the tapped sub-pack's id becomes the new Pack_id and MSG is
        // forwarded unchanged.
        assertEquals("32 Gold", chan.getIntent().getStringExtra("Pack_id") + " " + chan.getIntent().getStringExtra("MSG"));
        AdapterView<?> channels = list(chan, Tab_channel.class, R.id.listchannel, 1);
        assertEquals("Tennis Live", ((Epg) channels.getAdapter().getItem(0)).getName());
    }

    @Test
    public void channelTapWritesHistoryAndOpensVideoActivityWithTheChannel() {
        Channel_frag chan = AppDriver.open(Channel_frag.class, account("1"));
        assertEquals("Channels Favorites History", titles(chan));
        AdapterView<?> grid = list(chan, Tab_channel.class, R.id.listchannel, 3);
        Epg report = (Epg) grid.getAdapter().getItem(1);
        // A non-empty programme title keeps the equality checks below from passing on empty
        // strings alone.
        assertTrue(report.getCurrent().length() > 0);
        assertEquals("News One/" + ((Epg) grid.getAdapter().getItem(0)).getCurrent() + ";World Report/"
                + report.getCurrent() + ";World Report h265/" + ((Epg) grid.getAdapter().getItem(2)).getCurrent()
                + ";", shown(grid, R.id.tvCurrent));
        grid.performItemClick(null, 1, 1);
        Intent i = started();
        String ch = "http://media-host.example/stream/world-report.ts";
        assertPlayer(i, VideoActivity.class, "1", "World Report", ch);
        assertEquals(1, i.getIntExtra("POSITION", -1));
        // All eight guide fields of the tapped Epg must arrive as intent extras, in this pairing
        // of getters to keys.
        assertEquals(report.getCurrent() + report.getNext() + report.getStart_current() + report.getEnd_current()
                + report.getStart_next() + report.getEnd_next() + report.getDesc_current() + report.getDesc_next(),
                i.getStringExtra("CURRENT") + i.getStringExtra("NEXT") + i.getStringExtra("CURRENT_START")
                + i.getStringExtra("CURRENT_END") + i.getStringExtra("NEXT_START") + i.getStringExtra("NEXT_END")
                + i.getStringExtra("CURRENT_DESC") + i.getStringExtra("NEXT_DESC"));
        Cursor h = new DataBaseHistory(app).getAlldata();
        assertTrue(h.moveToFirst());
        assertEquals("World Report " + ch + " " + report.getImage(), h.getString(1) + " " + h.getString(2) + " " + h.getString(3));
        // The history row's fourth column is the watch time, written in daysAgo's format.
        assertTrue(h.getString(4).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The same tap also writes a single name,link row to nav_table.
        assertEquals("World Report," + ch + ";", nav());
    }

    @Test
    public void channelTapInPackZeroOpensPlay2() {
        // Pack 0 sends the tap to Play2, and the row index still travels as POSITION.
        Channel_frag chan = AppDriver.open(Channel_frag.class, account("0"));
        AdapterView<?> grid = list(chan, Tab_channel.class, R.id.listchannel, 2);
        grid.performItemClick(null, 1, 1);
        Intent i = started();
        assertPlayer(i, Play2.class, "0", "Nature H265", "http://media-host.example/stream/nature-h265.ts");
        assertEquals(1, i.getIntExtra("POSITION", -1));
    }

    @Test
    public void channelLongTapAddsFavouriteAndSecondLongTapRemovesIt() {
        Channel_frag chan = AppDriver.open(Channel_frag.class, account("1"));
        AdapterView<?> grid = list(chan, Tab_channel.class, R.id.listchannel, 3);
        Epg one = (Epg) grid.getAdapter().getItem(0);
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        assertEquals("News One est ajouté a favoris", ShadowToast.getTextOfLatestToast());
        // The stored favourite holds the row's name, link, image, the four guide values and a
        // final "1" for this pack-1 channel.
        assertEquals("News One,http://media-host.example/stream/news-one.ts," + one.getImage() + "," + one.getCurrent()
                + "," + one.getNext() + "," + one.getStart_current() + "," + one.getEnd_current() + ","
                + one.getStart_next() + "," + one.getEnd_next() + ",1;", rows(new DataBaseHelper(app).getAlldata()));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("News One est effacé de favorie ", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(new DataBaseHelper(app).getAlldata()));
    }

    @Test
    public void favouritesTabListsStoredChannelsAndTapWritesHistoryAndPlays() {
        DataBaseHelper fav = new DataBaseHelper(app);
        fav.insert_data("News One", "http://n1.ts", "http://l/1.png", "Debate Night", "Late News", "1", "2", "3", "4", "1");
        // The tenth value is "1" for News One and "0" for Nature H265, and the taps below open
        // VideoActivity and Play2 respectively.
        fav.insert_data("Nature H265", "http://n7.ts", "http://l/7.png", "Night Sky", "Wild Coasts", "5", "6", "7", "8", "0");
        MainActivity_fra main = AppDriver.open(MainActivity_fra.class, account(null));
        AdapterView<?> grid = list(main, TabFragment2.class, R.id.listchannel, 2);
        assertEquals("News One/Debate Night;Nature H265/Night Sky;", shown(grid, R.id.tvCurrent));
        // The empty-state message is cleared whenever favourites exist.
        assertEquals("", ((TextView) ((View) grid.getParent()).findViewById(R.id.fav_cannel_msg)).getText().toString());
        grid.performItemClick(null, 0, 0);
        Intent i = started();
        // Favourite taps send no PACK_ID, but they forward the stored guide data, as in "Debate
        // Night Late News 1 2 3 4".
        assertPlayer(i, VideoActivity.class, null, "News One", "http://n1.ts");
        assertEquals("Debate Night Late News 1 2 3 4", i.getStringExtra("CURRENT") + " " + i.getStringExtra("NEXT") + " "
                + i.getStringExtra("CURRENT_START") + " " + i.getStringExtra("CURRENT_END") + " "
                + i.getStringExtra("NEXT_START") + " " + i.getStringExtra("NEXT_END"));
        grid.performItemClick(null, 1, 1);
        assertPlayer(started(), Play2.class, null, "Nature H265", "http://n7.ts");
        Cursor h = new DataBaseHistory(app).getAlldata();
        // Each favourite tap adds one history row, and the last row belongs to the second tap.
        assertEquals(2, h.getCount());
        h.moveToLast();
        assertEquals("Nature H265 http://n7.ts http://l/7.png", h.getString(1) + " " + h.getString(2) + " " + h.getString(3));
    }

    @Test
    public void historyTabListsWatchedChannelsAndTapPlays() {
        DataBaseHistory history = new DataBaseHistory(app);
        String today = daysAgo(0);
        history.insert_data("World Report", "http://w.ts", "http://l/2.png", today);
        history.insert_data("Cinema h265", "http://c6.ts", "http://l/6.png", today);
        MainActivity_fra main = AppDriver.open(MainActivity_fra.class, account(null));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The history tab is selected first, because this list is only polled after the tab is
        // chosen.
        AdapterView<?> grid = list(main, TabFragment_history.class, R.id.listchannel, 2);
        assertEquals("World Report/" + today + ";Cinema h265/" + today + ";", shown(grid, R.id.tvDate));
        grid.performItemClick(null, 0, 0);
        Intent i = started();
        assertPlayer(i, VideoActivity.class, null, "World Report", "http://w.ts");
        // History rows carry no guide data, so CURRENT arrives as an empty string.
        assertEquals("", i.getStringExtra("CURRENT"));
        grid.performItemClick(null, 1, 1);
        assertPlayer(started(), Play2.class, null, "Cinema h265", "http://c6.ts");
    }

    @Test
    public void emptyFavouritesAndHistoryShowTheirMessages() {
        MainActivity_fra main = AppDriver.open(MainActivity_fra.class, account(null));
        // With no stored favourites, the adapter is empty and the no_favorite_channel text is
        // shown in the list's parent.
        AdapterView<?> fav = list(main, TabFragment2.class, R.id.listchannel, 0);
        assertEquals(app.getString(R.string.no_favorite_channel),
                ((TextView) ((View) fav.getParent()).findViewById(R.id.fav_cannel_msg)).getText().toString());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AdapterView<?> history = list(main, TabFragment_history.class, R.id.listchannel, 0);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(app.getString(R.string.no_history),
                ((TextView) ((View) history.getParent()).findViewById(R.id.history_channel_msg)).getText().toString());
    }

    @Test
    public void historyKeepsTodayThe7Or30LastDaysOrAllByPreference() {
        DataBaseHistory history = new DataBaseHistory(app);
        // Ages in days before now, where -1 is tomorrow; each entry is named from its age, such as
        // "d6".
        int[] ages = {-1, 0, 6, 7, 29, 30, 400};
        for (int age : ages) {
            history.insert_data("d" + age, "http://" + age + ".ts", "http://l/" + age + ".png", daysAgo(age));
        }
        // Pairs of history_list value and expected names in insertion order. "1" keeps only today;
        // "2" keeps 6 days ago but drops 7; "3" keeps 29 days ago but drops 30; "4" keeps
        // everything, including tomorrow and 400 days ago. Values 1 to 3 drop tomorrow.
        String[][] cases = {{"1", "d0"}, {"2", "d0 d6"}, {"3", "d0 d6 d7 d29"}, {"4", "d-1 d0 d6 d7 d29 d30 d400"}};
        for (String[] c : cases) {
            // The preference is committed synchronously before each screen opens, so every new
            // Channel_frag reads the value for its case.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("history_list", c[0]).commit();
            Channel_frag chan = AppDriver.open(Channel_frag.class, account("1"));
            ((TabLayout) chan.findViewById(R.id.tab_layout)).getTabAt(2).select();
            AdapterView<?> grid = list(chan, TabFragment_history.class, R.id.listchannel, 0);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // History items are Chan_history, and their names are joined with spaces to match
                // the expected list.
                names.append(i == 0 ? "" : " ").append(((Chan_history) grid.getAdapter().getItem(i)).getName());
            }
            assertEquals("history_list " + c[0], c[1], names.toString());
        }
    }
}
