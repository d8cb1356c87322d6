/*
 * Robolectric tests of the main menu (Choose), its Settings screen, the code-change path back to
 * Login, and the no-connection screen. choose() builds the launch intent from the ACCOUNT pairs.
 * Tests then click a button or dispatch a key, and check either the next started activity's
 * extras, through started() and assertAccount, or the latest AlertDialog, through answer().
 * Settings tests find the preference fragment by tag and drive ListPreference dialogs with pick(),
 * then read the stored strings back. State crosses tests only through the default
 * SharedPreferences, the "MyPrefs" file and Robolectric's queue of started intents, which
 * getNextStartedActivity drains one intent per call.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Flat key/value list: even indexes are extra names, odd indexes their values. The order
     * matters, because assertAccount's count takes the first pairs, so PACK_ID is the one left out
     * when count is 5.
     */
    private static final String[] ACCOUNT = {"ACTIVECODE", "111111", "UID", "02:00:00:00:00:00",
            "SERIAL", "a1b2c3", "MODEL", "Box_4K", "MSG", "Gold subscription", "PACK_ID", "100"};
    /**
     * BUTTONS and LABELS are parallel, so index b names the same menu entry in both; assertLit's
     * lit index uses this order (0 IPTV, 2 Settings).
     */
    private static final int[] BUTTONS = {R.id.button_iptv, R.id.button_vod, R.id.button_settings, R.id.button_exit};
    private static final int[] LABELS = {R.id.textView_iptv, R.id.textView_vod, R.id.textView_settings, R.id.textView_exit};

    /** Choose as Enter opens it. */
    private static Activity choose() {
        Intent i = new Intent();
        // Steps by two so that k is always a key and k + 1 its value.
        for (int k = 0; k < ACCOUNT.length; k += 2) {
            i.putExtra(ACCOUNT[k], ACCOUNT[k + 1]);
        }
        return AppDriver.open(Choose.class, i);
    }

    /** The account's values, the first `count` of ACTIVECODE, UID, SERIAL, MODEL, MSG, PACK_ID, and no more. */
    private static void assertAccount(Intent i, int count) {
        for (int k = 0; k < ACCOUNT.length; k += 2) {
            // Pair k/2 must carry its value only while it is among the first count pairs, and must
            // be absent otherwise. With count 5, k = 0..8 expect values and k = 10 (PACK_ID)
            // expects null; the key is the failure message.
            assertEquals(ACCOUNT[k], k < 2 * count ? ACCOUNT[k + 1] : null, i.getStringExtra(ACCOUNT[k]));
        }
    }

    private static Intent started(String screen) {
        // Each call pops one intent, so successive calls see successive starts.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy regex drops everything up to the last dot, so ".MainActivity_fra" and a fully
        // qualified name both compare as "MainActivity_fra".
        assertEquals(screen, i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        return i;
    }

    /**
     * Settings choices such as iptv_display_mode_list are stored here.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A separate private file that holds ACTIVECODE_SHARE, the stored login code.
     */
    private static SharedPreferences myPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private static void key(Activity a, int code) {
        // Sends both a down and an up event, so a handler reacting on either one sees a full
        // press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        AppDriver.await(() -> true);
    }

    /** The dialog shown last, after checking its message, answered with the given button. */
    private static void answer(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the message before clicking, so the wrong dialog fails the test instead of being
        // answered.
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        AppDriver.await(() -> true);
    }

    private static void assertLit(Activity c, int lit) {
        for (int b = 0; b < 4; b++) {
            // Delta 0 makes this an exact match: the focused button is fully opaque (1) and every
            // other one 0.4. Only the focused entry's label is VISIBLE, the rest are GONE.
            assertEquals(b == lit ? 1f : 0.4f, c.findViewById(BUTTONS[b]).getAlpha(), 0f);
            assertEquals(b == lit ? View.VISIBLE : View.GONE, c.findViewById(LABELS[b]).getVisibility());
        }
    }

    /** Choose -> Settings button -> the Settings screen. */
    private static Activity settings() {
        choose().findViewById(R.id.button_settings).performClick();
        // The activity Choose started in response to the click.
        Activity s = AppDriver.next();
        assertEquals("Settings", s.getClass().getSimpleName());
        AppDriver.await(() -> true);
        return s;
    }

    private static PreferenceFragment screen(Activity s) {
        // The tag must match the one under which the Settings screen adds its fragment.
        return (PreferenceFragment) s.getFragmentManager().findFragmentByTag("Setting_fragment");
    }

    /**
     * Taps the preference in the list, then the entry at `index` in its dialog. The dialog closes
     * itself through a post on its window, which Robolectric leaves unattached: dismissed here.
     */
    private static void pick(Activity s, String key, int index) {
        PreferenceScreen root = screen(s).getPreferenceScreen();
        ListView list = screen(s).getView().findViewById(android.R.id.list);
        int pos = 0;
        // Walks the root adapter until it reaches the preference with this key, which gives that
        // preference's row in the ListView. The key must be on the screen.
        while (root.getRootAdapter().getItem(pos) != root.findPreference(key)) {
            pos++;
        }
        list.performItemClick(null, pos, pos);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // index is the position in the preference's entry list, not the stored value.
        d.getListView().performItemClick(null, index, index);
        d.dismiss();
        AppDriver.await(() -> true);
    }

    @Test
    public void onlyTheFocusedButtonIsOpaqueAndLabelled() {
        Activity c = choose();
        assertLit(c, 0);
        assertTrue(c.findViewById(R.id.button_settings).requestFocus());
        assertLit(c, 2);
    }

    @Test
    public void iptvOpensTabsByDefaultAndTheListInMode2() {
        // With no display mode stored, IPTV opens the tabbed screen. Storing "2" switches it to
        // the list screen. Both receive the first five account values but not PACK_ID.
        choose().findViewById(R.id.button_iptv).performClick();
        assertAccount(started("MainActivity_fra"), 5);
        prefs().edit().putString("iptv_display_mode_list", "2").commit();
        choose().findViewById(R.id.button_iptv).performClick();
        assertAccount(started("Y_iptv_liste"), 5);
    }

    @Test
    public void vodOpensVodMainWithThePack() {
        // VOD alone among the IPTV and VOD entries passes all six values, PACK_ID included.
        choose().findViewById(R.id.button_vod).performClick();
        assertAccount(started("Vod_main"), 6);
    }

    @Test
    public void exitAsksThenLeavesToTheHomeScreen() {
        Activity c = choose();
        c.findViewById(R.id.button_exit).performClick();
        // A positive answer starts an ACTION_MAIN/CATEGORY_HOME intent and finishes the menu.
        answer("Do you want to close?", DialogInterface.BUTTON_POSITIVE);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(c.isFinishing());
        Activity back = choose();
        // On a fresh menu, Back finishes the screen without any dialog being answered here.
        key(back, KeyEvent.KEYCODE_BACK);
        assertTrue(back.isFinishing());
    }

    @Test
    public void menuKeyClearsTheCodeAndLoginShowsItsForm() {
        // Entering the code and pressing OK starts Enter, which the next line consumes from the
        // queue.
        Activity login = AppDriver.open(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.editText_login)).setText("111111");
        login.findViewById(R.id.button_login_ok).performClick();
        started("Enter");
        key(choose(), KeyEvent.KEYCODE_MENU);
        answer("Do you want to Change Your code ?", DialogInterface.BUTTON_POSITIVE);
        // Confirming the change-code dialog removes the stored code from MyPrefs.
        assertNull(myPrefs().getString("ACTIVECODE_SHARE", null));
        login = AppDriver.next();
        assertEquals("Login", login.getClass().getSimpleName());
        assertFalse(login.isFinishing());
        // Nothing else has been started, so Login stays on its form instead of moving on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.editText_login).isShown());
    }

    @Test
    public void cancelInTheMenuDialogsChangesNothing() {
        // Seeds a stored code so the test can show that a negative answer keeps it.
        myPrefs().edit().putString("ACTIVECODE_SHARE", "111111").commit();
        Activity c = choose();
        c.findViewById(R.id.button_exit).performClick();
        answer("Do you want to close?", DialogInterface.BUTTON_NEGATIVE);
        key(c, KeyEvent.KEYCODE_MENU);
        answer("Do you want to Change Your code ?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(c.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("111111", myPrefs().getString("ACTIVECODE_SHARE", null));
    }

    @Test
    public void settingsOpensWithEveryKeyAndSecurityOff() {
        PreferenceFragment f = screen(settings());
        for (String key : new String[] {"iptv_display_mode_list", "language_list", "osd_time_list",
                "osd_transparence_list", "history_list", "version_list", "security_list",
                "change_security_code", "curent_time_list"}) {
            assertNotNull(key, f.findPreference(key));
        }
        assertEquals("0", ((ListPreference) f.findPreference("security_list")).getValue());
        assertFalse(f.findPreference("change_security_code").isEnabled());
    }

    @Test
    public void changingTheSecurityCodeIsOfferedOnlyWhileSecurityIsOn() {
        // Each check uses a freshly opened Settings screen, so the enabled state must come from
        // the persisted security_list value, not only from the live screen.
        pick(settings(), "security_list", 1);
        Activity s = settings();
        assertTrue(screen(s).findPreference("change_security_code").isEnabled());
        pick(s, "security_list", 0);
        assertFalse(screen(settings()).findPreference("change_security_code").isEnabled());
    }

    @Test
    public void choicesLandWhereThePlayersAndHistoryReadThem() {
        Activity s = settings();
        // Entry index i is stored as the string i + 1: index 1 gives "2", index 2 gives "3", index
        // 3 gives "4".
        pick(s, "iptv_display_mode_list", 1);
        pick(s, "osd_time_list", 2);
        pick(s, "osd_transparence_list", 2);
        pick(s, "history_list", 3);
        assertEquals("2", prefs().getString("iptv_display_mode_list", null));
        assertEquals("3", prefs().getString("osd_time_list", null));
        assertEquals("3", prefs().getString("osd_transparence_list", null));
        assertEquals("4", prefs().getString("history_list", null));
    }

    @Test
    public void backFromSettingsRelaunchesChooseAndVodKeepsThePack() {
        Activity s = settings();
        // Back finishes Settings and starts a new Choose. That Choose must still carry all six
        // account values, show MSG in userAccountInformation, and pass PACK_ID on to VOD.
        key(s, KeyEvent.KEYCODE_BACK);
        assertTrue(s.isFinishing());
        Activity c = AppDriver.next();
        assertAccount(c.getIntent(), 6);
        assertEquals("Gold subscription",
                ((TextView) c.findViewById(R.id.userAccountInformation)).getText().toString());
        c.findViewById(R.id.button_vod).performClick();
        assertAccount(started("Vod_main"), 6);
    }

    @Test
    public void noConnectionScreenSaysSo() {
        // No_cnx's rendered text must contain the no-connection message.
        assertTrue(AppDriver.screen(AppDriver.open(No_cnx.class, new Intent())).contains("No Internet Connection"));
    }
}
