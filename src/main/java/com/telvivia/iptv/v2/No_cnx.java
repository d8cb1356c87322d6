package com.telvivia.iptv.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shown by Intro when no network is available; its layout says there is no connection.
 */
public class No_cnx extends Activity {

    /**
     * Nothing in this class retries the connection or closes the screen; it only shows the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.no_cnx);
    }
}
