/*
 * Gets an activation code and hands it to Enter together with the Wi-Fi MAC address, the Android
 * ID and the device model with spaces turned to underscores. onCreate reads any stored code first.
 * If a code exists, the screen forwards at once with that code and freshly read identifiers.
 * Otherwise the OK button stores the typed code and MAC in the "MyPrefs" preferences and forwards
 * the same way, while Cancel only clears the field. Back goes to the home screen and finishes the
 * task's activities.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Login extends Activity {

    TextView textview__enter_code;
    EditText edittext_login;
    Button buttton_login_ok, buttton_login_canel;
        /**
         * Shared by onCreate and the click handlers; editor is only assigned when a first code is
         * saved.
         */
        SharedPreferences preferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        textview__enter_code = (TextView) findViewById(R.id.textView_enter_code);
        edittext_login = (EditText) findViewById(R.id.editText_login);
        buttton_login_ok = (Button) findViewById(R.id.button_login_ok);
        buttton_login_canel = (Button) findViewById(R.id.button_login_cancel);
        // Read once at creation and captured by the handlers, so they see the stored value as it
        // was when the screen opened.
        final String get_active = preferences.getString("ACTIVECODE_SHARE", null);
        final String get_Uid = preferences.getString("UID_SHARE", null);
        final String model  = Build.MODEL;
        // For example, a model "Pixel 7" becomes "Pixel_7"; only spaces are replaced.
        final String model_under =  model.replaceAll(" ", "_");


        buttton_login_canel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edittext_login.setText("");

                    }
                }
    );


        buttton_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty input passes, including input made only of spaces.
                if (edittext_login.length() >= 1) {
                    WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wInfo = wManager.getConnectionInfo();
                    String UID = wInfo.getMacAddress();
                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    final String ACTIVECODE = edittext_login.getText().toString();

                    // Saves and forwards only if no code was stored at creation; otherwise the
                    // click does nothing. Because onCreate forwards straight away when a code
                    // exists, this branch normally sees null.
                    if (get_active ==null){
                        editor = preferences.edit();
                        editor.putString("ACTIVECODE_SHARE",ACTIVECODE );
                        editor.putString("UID_SHARE",UID );
                        // commit writes synchronously, so the code is stored before Enter starts
                        // and the next launch takes the auto-forward path.
                        editor.commit();
                        Intent i = new Intent(getBaseContext(), Enter.class);
                        i.putExtra("ACTIVECODE", ACTIVECODE);
                        i.putExtra("UID", UID);
                        // The Android ID travels under the SERIAL key.
                        i.putExtra("SERIAL", android_id);
                        i.putExtra("MODEL", model_under);
                        startActivity(i);
                        finish();
                    }




                } else {
                    Toast.makeText(getBaseContext(), "No data was entred", Toast.LENGTH_LONG).show();
                }

            }

        });

        // Auto-login path; it runs after the listeners are set and finishes the activity so the
        // user never interacts with this screen.
        if (get_active !=null){

                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wInfo = wManager.getConnectionInfo();
                    String UID = wInfo.getMacAddress();
                    // Same extras as the OK path, except that ACTIVECODE comes from storage rather
                    // than from the field.
                    Intent ai = new Intent(getBaseContext(), Enter.class);
                    ai.putExtra("ACTIVECODE", get_active);
                    ai.putExtra("UID", UID);
                    ai.putExtra("SERIAL", android_id);
                    ai.putExtra("MODEL", model_under);
                    startActivity(ai);
                    finish();


        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {  boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // A HOME intent moves the user to the launcher instead of letting back return to an
            // earlier screen.
            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
            handled = true;
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity.
            this.finishAffinity(); }
        // Only back is reported as handled; every other key returns false without calling the
        // superclass.
        return handled; }

}
