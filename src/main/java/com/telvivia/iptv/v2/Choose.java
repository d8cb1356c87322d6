/*
 * Main menu with four image buttons that open the live TV list, the video-on-demand screen,
 * settings, or an exit prompt. onCreate reads the display and language preferences, copies six
 * account values from the launching Intent into static fields, highlights the first button and
 * wires the click handlers that pass those values on to the next activity. Focus and clicks share
 * one highlight rule: the chosen button is drawn at full opacity with its label visible, the
 * others at 0.4 with their labels gone. The menu key offers to clear the stored activation code
 * and go back to Login.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Choose extends Activity implements
        View.OnFocusChangeListener {


    private static final String TAG = "touch";

    ImageButton iptv;
    ImageButton vod;
    ImageButton settings;
    ImageButton exit;
    TextView userAccountInformation;
    TextView textView_iptv;
    TextView textView_vod;
    TextView textView_settings;
    TextView textView_exit;

    /**
     * Static, so the values are shared by every Choose instance and stay until the next onCreate
     * overwrites them; the click handlers read them when pressed, not when they are created.
     */
    static String ACTIVECODE_2,UID_2,SERIAL_2,MODEL_2,MSG_2,PACK_ID_2;
    SharedPreferences preferences;
    /**
     * Assigned only when the menu dialog's OK is pressed.
     */
    SharedPreferences.Editor editor;

    /**
     * display_mode decides which live TV screen opens; it defaults to "1" when the preference has
     * never been saved.
     */
    String display_mode,language_choose;

Locale myLocale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Choose.this);
        preferences = prefs;
        display_mode = prefs.getString("iptv_display_mode_list", "1");

        language_choose=prefs.getString("language_list", "1");

       if (language_choose.equals("1")){
       }


        userAccountInformation=(TextView)findViewById(R.id.userAccountInformation);
        Toast.makeText(getBaseContext(), R.string.menu_button,Toast.LENGTH_LONG).show();
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int size_logo = (int) (160 * dm.density);
        iptv=(ImageButton)findViewById(R.id.button_iptv);
        textView_iptv=(TextView)findViewById(R.id.textView_iptv);
        vod=(ImageButton)findViewById(R.id.button_vod);
        settings=(ImageButton)findViewById(R.id.button_settings);
        exit=(ImageButton)findViewById(R.id.button_exit);

        textView_vod=(TextView)findViewById(R.id.textView_vod);
        textView_settings=(TextView)findViewById(R.id.textView_settings);
        textView_exit=(TextView)findViewById(R.id.textView_exit);

        // One Typeface object is shared by all four labels.
        final Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        textView_iptv.setTypeface(custom_font);
       textView_vod.setTypeface(custom_font);
        textView_settings.setTypeface(custom_font);
       textView_exit.setTypeface(custom_font);

        // All four buttons report to the same onFocusChange, which restyles every button on each
        // focus move.
        iptv.setOnFocusChangeListener(this);
       vod.setOnFocusChangeListener(this);
       settings.setOnFocusChangeListener(this);
        exit.setOnFocusChangeListener(this);
        // The starting state is set by hand to what onFocusChange produces when iptv has focus.
        iptv.setFocusable(true);
        iptv.requestFocus();
        textView_iptv.setVisibility(View.VISIBLE);
        textView_vod.setVisibility(View.GONE);
        textView_settings.setVisibility(View.GONE);
        textView_exit.setVisibility(View.GONE);
        iptv.setAlpha(1.0f);
        vod.setAlpha(0.4f);
        settings.setAlpha(0.4f);
        exit.setAlpha(0.4f);

                Intent info = getIntent();

                // getExtras() is dereferenced directly, so starting Choose without any extras
                // throws a NullPointerException; a single missing key just yields null, which is
                // passed on unchanged.
                ACTIVECODE_2 = info.getExtras().getString("ACTIVECODE");
                UID_2 = info.getExtras().getString("UID");
                SERIAL_2 = info.getExtras().getString("SERIAL");
                MODEL_2=info.getExtras().getString("MODEL");
                MSG_2=info.getExtras().getString("MSG");
                PACK_ID_2=info.getExtras().getString("PACK_ID");

                // A null MSG leaves this line empty, since setText treats null as empty text.
                userAccountInformation.setText(MSG_2);

         iptv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click handler first applies the same highlight that focus would give its
                // button, then acts.
                textView_iptv.setVisibility(View.VISIBLE);
                textView_vod.setVisibility(View.GONE);
                textView_settings.setVisibility(View.GONE);
                textView_exit.setVisibility(View.GONE);
                iptv.setAlpha(1.0f);
                vod.setAlpha(0.4f);
                settings.setAlpha(0.4f);
                exit.setAlpha(0.4f);

                // The VOD and settings buttons forward PACK_ID; the IPTV screens receive the other
                // five values.
                if(display_mode.equals("1")) {
                    // With display_mode "1", the default, MainActivity_fra opens; any other stored
                    // value, such as "2", opens Y_iptv_liste with the same five extras.
                    Intent i = new Intent(Choose.this, MainActivity_fra.class);
                    i.putExtra("ACTIVECODE",ACTIVECODE_2);
                    i.putExtra("UID",UID_2);
                    i.putExtra("SERIAL",SERIAL_2);
                    i.putExtra("MODEL",MODEL_2);
                    i.putExtra("MSG",MSG_2);
                    startActivity(i);
                }else{
                    Intent i = new Intent(Choose.this, Y_iptv_liste.class);
                    i.putExtra("ACTIVECODE",ACTIVECODE_2);
                    i.putExtra("UID",UID_2);
                    i.putExtra("SERIAL",SERIAL_2);
                    i.putExtra("MODEL",MODEL_2);
                    i.putExtra("MSG",MSG_2);
                    startActivity(i);
                }
            }
        });

        vod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textView_iptv.setVisibility(View.GONE);
                textView_vod.setVisibility(View.VISIBLE);
                textView_settings.setVisibility(View.GONE);
                textView_exit.setVisibility(View.GONE);
                iptv.setAlpha(0.4f);
                vod.setAlpha(1.0f);
                settings.setAlpha(0.4f);
                exit.setAlpha(0.4f);

                // Vod_main receives all six values, PACK_ID included.
                Intent i = new Intent(Choose.this, Vod_main.class);
                i.putExtra("ACTIVECODE",ACTIVECODE_2);
                i.putExtra("UID",UID_2);
                i.putExtra("SERIAL",SERIAL_2);
                i.putExtra("MODEL",MODEL_2);
                i.putExtra("MSG",MSG_2);
                i.putExtra("PACK_ID",PACK_ID_2);
                 startActivity(i);

            }
        });


        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textView_iptv.setVisibility(View.GONE);
                textView_vod.setVisibility(View.GONE);
                textView_settings.setVisibility(View.VISIBLE);
                textView_exit.setVisibility(View.GONE);
                iptv.setAlpha(0.4f);
                vod.setAlpha(0.4f);
                settings.setAlpha(1.0f);
                exit.setAlpha(0.4f);

                // Settings gets the same six values as Vod_main.
                Intent i = new Intent(Choose.this, Settings.class);
                i.putExtra("ACTIVECODE",ACTIVECODE_2);
                i.putExtra("UID",UID_2);
                i.putExtra("SERIAL",SERIAL_2);
                i.putExtra("MODEL",MODEL_2);
                i.putExtra("MSG",MSG_2);
                i.putExtra("PACK_ID",PACK_ID_2);

                startActivity(i);
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textView_iptv.setVisibility(View.GONE);
                textView_vod.setVisibility(View.GONE);
                textView_settings.setVisibility(View.GONE);
                textView_exit.setVisibility(View.VISIBLE);
                iptv.setAlpha(0.4f);
                vod.setAlpha(0.4f);
                settings.setAlpha(0.4f);
                exit.setAlpha(1.0f);

                AlertDialog.Builder builder = new AlertDialog.Builder(Choose.this);

                // setCancelable(false) stops the back key and outside touches from dismissing the
                // prompt, so one of its two buttons must be chosen.
                builder.setMessage("Do you want to close?")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int id) {
                                // Brings up the home screen, then finishAffinity closes this
                                // activity and those below it in the task with the same affinity;
                                // finishAffinity needs API 16, which the annotation above marks.
                                Intent home_activity = new Intent(Intent.ACTION_MAIN);
                                home_activity.addCategory(Intent.CATEGORY_HOME);
                                home_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(home_activity);
                                finishAffinity();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; the menu stays as it is.
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }
        });


    }

    /**
     * Ignores v and hasFocus and asks each button whether it holds focus, so whichever call comes
     * last in a focus move decides the display; since a window has one focused view, at most one
     * button ends up highlighted.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if(iptv.isFocused()){
            iptv.setAlpha(1.0f);
            textView_iptv.setVisibility(View.VISIBLE);
        }else{
            iptv.setAlpha(0.4f);
            textView_iptv.setVisibility(View.GONE);
        }

        if(vod.isFocused()){
            vod.setAlpha(1.0f);
            textView_vod.setVisibility(View.VISIBLE);
        }else{
            vod.setAlpha(0.4f);
            textView_vod.setVisibility(View.GONE);
        }
        
        if(settings.isFocused()){
            settings.setAlpha(1.0f);
            textView_settings.setVisibility(View.VISIBLE);
        }else{
            settings.setAlpha(0.4f);
            textView_settings.setVisibility(View.GONE);
        }
        
        if(exit.isFocused()){
            exit.setAlpha(1.0f);
            textView_exit.setVisibility(View.VISIBLE);
        }else{
            exit.setAlpha(0.4f);
            textView_exit.setVisibility(View.GONE);
        }



    }
   // The menu key offers to clear the stored activation code and return to the login screen.
   public boolean onKeyDown(int keycode, KeyEvent event) {
       // Only the menu key is consumed; every other key goes to the default handling.
       boolean handled = false;
       switch(keycode) {
           case KeyEvent.KEYCODE_MENU:
               AlertDialog.Builder builder = new AlertDialog.Builder(Choose.this);

               builder.setMessage("Do you want to Change Your code ?")
                       .setCancelable(false)
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // Login keeps the code in "MyPrefs", so it is cleared there.
                               editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                               // Putting null into SharedPreferences removes the key, so no stored
                               // code or UID remains.
                               editor.putString("ACTIVECODE_SHARE", null);
                               editor.putString("UID_SHARE", null);
                               // commit writes synchronously, so both keys are gone before Login
                               // is started.
                               editor.commit();

                                // Choose is not finished, so it stays below Login in the back
                                // stack.
                                Intent i_login = new Intent(Choose.this, Login.class);
                                startActivity(i_login);
                           }
                       })
                       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //  Action for 'NO' Button
                           }
                       });
               AlertDialog alert = builder.create();
               // show returns at once; the chosen button's handler runs later, when it is pressed.
               alert.show();
               handled = true;

               break;

           default:
               break;
       }

       // Returning true for the menu key keeps the default menu handling from also running.
       return handled || super.onKeyDown(keycode, event);
   }





}
