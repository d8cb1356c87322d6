/*
 * Hosts the preference screen. onCreate copies the session values from the intent into static
 * fields and adds SettingsScreen to the relative_layout container. The back key returns to Choose
 * with those same values as extras. SettingsScreen inflates its preferences from XML and enables
 * the security-code editor only when the security list holds "1".
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

public class Settings extends Activity {

    /**
     * Static so the back-key handler can forward them; they hold the values from the most recent
     * Settings launch.
     */
    static String ACTIVECODE_2;
    static String UID_2;
    static String SERIAL_2;
    static String MODEL_2;
    static String MSG_2;
    static String PACK_ID_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        Intent data_info = getIntent();
        // getExtras() must be non-null; absent keys are stored as null and forwarded as null.
        ACTIVECODE_2 = data_info.getExtras().getString("ACTIVECODE");
        UID_2 = data_info.getExtras().getString("UID");
        SERIAL_2 = data_info.getExtras().getString("SERIAL");
        MODEL_2= data_info.getExtras().getString("MODEL");
        MSG_2= data_info.getExtras().getString("MSG");
        PACK_ID_2= data_info.getExtras().getString("PACK_ID");

        Fragment fragment = new SettingsScreen();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // tagged fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.relative_layout, fragment, "Setting_fragment");
            fragmentTransaction.commit();
        } else {
            fragment = getFragmentManager().findFragmentByTag("Setting_fragment");
        }
    }

    /**
     * Public and static, since the framework recreates fragments through a no-argument
     * constructor.
     */
    public static class SettingsScreen extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_screen);
            // Each key must exist in settings_screen; otherwise findPreference returns null and
            // the following getEntry throws.
            ListPreference listPreference_display_mode = (ListPreference) findPreference("iptv_display_mode_list");
            // getEntry gives the label of the selected entry, or null when the stored value
            // matches none of the entries.
            CharSequence display_mode = listPreference_display_mode.getEntry();

            ListPreference listPreference_language = (ListPreference) findPreference("language_list");
            CharSequence language = listPreference_language.getEntry();

            ListPreference listPreference_osd_time = (ListPreference) findPreference("osd_time_list");
            CharSequence osd_time = listPreference_osd_time.getEntry();


            ListPreference listPreference_osd_transparence = (ListPreference) findPreference("osd_transparence_list");
            CharSequence osd_transparence = listPreference_osd_transparence.getEntry();

            ListPreference listPreference_history = (ListPreference) findPreference("history_list");
            CharSequence history = listPreference_history.getEntry();

            ListPreference listPreference_version = (ListPreference) findPreference("version_list");
            CharSequence version = listPreference_version.getEntry();

            ListPreference listPreference_security = (ListPreference) findPreference("security_list");

            CharSequence security = listPreference_security.getEntry();


            String security_value = listPreference_security.getValue();

            // the security code can only be changed while security is turned on
            EditTextPreference editTextPreference_change_security_code = (EditTextPreference) findPreference("change_security_code");
            // Disabled by default and re-enabled only for the value "1". getValue must not return
            // null here, since equals is called on it.
            editTextPreference_change_security_code.setEnabled(false);
            if (security_value.equals("1")) {

                editTextPreference_change_security_code.setEnabled(true);
                CharSequence security_code_off = editTextPreference_change_security_code.getText();

            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and replaced by an explicit start of Choose carrying the stored session
        // values.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(Settings.this, Choose.class);
            i.putExtra("ACTIVECODE", ACTIVECODE_2);
            i.putExtra("UID", UID_2);
            i.putExtra("SERIAL", SERIAL_2);
            i.putExtra("MODEL", MODEL_2);
            i.putExtra("MSG", MSG_2);
            i.putExtra("PACK_ID", PACK_ID_2);

            startActivity(i);
            // Finishing keeps Settings off the back stack, so Choose becomes the visible screen.
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
