/*
 * Robolectric tests of the sign-in path, in which Login takes an activation code, keeps it in the
 * "MyPrefs" preferences and starts Enter, and Enter asks the server about the code and opens
 * Choose with its answer. The helpers login and enter drive these screens through AppDriver. Each
 * test then inspects the intent queued on the application shadow and the stored preferences. The
 * second half of the last test clears the preferences itself, because its first half has already
 * stored a code.
 */
package com.telvivia.iptv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Reads the same private preferences file that the assertions expect Login to fill with
     * ACTIVECODE_SHARE and UID_SHARE.
     */
    private static SharedPreferences myPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private static Intent started() {
        // Peeking leaves the intent queued, so a second look in the same test still sees it; null
        // means no activity has been started.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Types the code into Login and presses OK. */
    private static Login login(String code) {
        Login login = AppDriver.open(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.editText_login)).setText(code);
        login.findViewById(R.id.button_login_ok).performClick();
        return login;
    }

    /** Login -> Enter with the typed code; waits for the screen Enter starts or for Enter to finish. */
    private static Activity enter(String code) {
        login(code);
        // AppDriver.next() hands back the activity Login started, and the simple-name check fails
        // early if it is not Enter.
        Activity enter = AppDriver.next();
        assertEquals("Enter", enter.getClass().getSimpleName());
        // Returns only once Enter is finishing, so the intents and toasts it produces are in place
        // before the caller checks them.
        AppDriver.await(() -> enter.isFinishing());
        return enter;
    }

    @Test
    public void emptyCodeIsToldAndGoesNowhere() {
        Login login = login("");
        assertEquals("No data was entred", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertFalse(login.isFinishing());
        // The null default shows that an empty code is never written to the preferences.
        assertNull(myPrefs().getString("ACTIVECODE_SHARE", null));
    }

    @Test
    public void cancelEmptiesTheField() {
        Login login = AppDriver.open(Login.class, new Intent());
        EditText field = login.findViewById(R.id.editText_login);
        field.setText("1234");
        login.findViewById(R.id.button_login_cancel).performClick();
        assertEquals("", field.getText().toString());
        assertNull(started());
    }

    @Test
    public void okStoresTheCodeAndOpensEnter() {
        Login login = login("111111");
        Intent i = started();
        assertEquals(Enter.class.getName(), i.getComponent().getClassName());
        assertEquals("111111", i.getStringExtra("ACTIVECODE"));
        assertTrue(i.hasExtra("UID") && i.hasExtra("SERIAL"));
        // MODEL is required to reach Enter with no spaces in it.
        assertFalse(i.getStringExtra("MODEL").contains(" "));
        assertEquals("111111", myPrefs().getString("ACTIVECODE_SHARE", null));
        // The "unset" default makes the check fail if UID_SHARE was never stored, rather than
        // comparing two nulls.
        assertEquals(i.getStringExtra("UID"), myPrefs().getString("UID_SHARE", "unset"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedCodeGoesStraightToEnter() {
        // commit writes synchronously, so Login already finds the stored code when it is created
        // and goes on without waiting for input.
        myPrefs().edit().putString("ACTIVECODE_SHARE", "222222").commit();
        Login login = AppDriver.open(Login.class, new Intent());
        Intent i = started();
        assertEquals(Enter.class.getName(), i.getComponent().getClassName());
        assertEquals("222222", i.getStringExtra("ACTIVECODE"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void enterOpensChooseWithTheAccountsMessageAndPack() {
        AppDriver.server();
        enter("111111");
        Intent i = started();
        assertEquals("111111", i.getStringExtra("ACTIVECODE"));
        assertEquals("100", i.getStringExtra("PACK_ID"));
        // The Choose intent was only peeked above, so next() can still pick up the same screen and
        // read the account text from it.
        Activity choose = AppDriver.next();
        assertEquals("Choose", choose.getClass().getSimpleName());
        assertEquals("Gold subscription, valid until 2030-12-31",
                ((TextView) choose.findViewById(R.id.userAccountInformation)).getText().toString());
    }

    @Test
    public void enterPassesOnTheServersAnswerOrTellsAFailure() {
        AppDriver.server();
        enter("999999");
        // Unlike peek, this removes the intent from the queue, so the later assertNull(started())
        // sees only activities started after this point.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Choose.class.getName(), i.getComponent().getClassName());
        assertEquals("Unknown activation code", i.getStringExtra("MSG"));
        // For an unknown code, PACK_ID arrives as an empty string, not missing.
        assertEquals("", i.getStringExtra("PACK_ID"));

        // Clearing removes the 999999 that the first enter stored; without this, Login would go
        // straight to Enter with the old code and ignore the typed one.
        myPrefs().edit().clear().commit();
        ((Global) RuntimeEnvironment.getApplication()).setHost("http://no-such-host.invalid/android");
        enter("111111");
        assertEquals("Unable to connect to the server", ShadowToast.getTextOfLatestToast());
        // An unreachable host makes Enter toast a failure and start nothing, so the queue that was
        // emptied above stays empty.
        assertNull(started());
    }
}
