/*
 * Plays a bundled intro video full screen and, when it finishes, opens the login screen if the
 * internet is reachable or a no-connection screen if it is not. Both branches finish this
 * activity, so pressing back never returns to the intro.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

public class Intro  extends Activity {

     DataBaseHelper mydatabase;
     VideoView videov;
     String videopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mydatabase =new DataBaseHelper(this);
         // Window features must be requested before setContentView; calling this after content is
         // added makes Android throw.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
          setContentView(R.layout.intro);


        videov = (VideoView) findViewById(R.id.videoView);
        // Places the video surface above the rest of the window so the playback is not hidden
        // behind the layout.
        videov.setZOrderMediaOverlay(true);
        videov.setZOrderOnTop(true);
        // Builds an android.resource URI from the package name and the raw resource id so
        // VideoView can play the packaged file.
        videopath = "android.resource://"+ getPackageName()+"/"+R.raw.intro;
        Uri video = Uri.parse(videopath);
        videov.setVideoURI(video);
        videov.start();
        // Registered right after start; it fires only once the whole clip has played.
        videov.setOnCompletionListener(new  MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                if (CheckNetwork.isInternetAvailable(Intro.this)) //returns true if internet available
                {

                    Intent i = new Intent(getBaseContext(), Login.class);
                    startActivity(i);
                    finish();


                }
                else{
                    // Playback is stopped explicitly before switching to the no-connection screen.
                    videov.stopPlayback();
                    Toast.makeText(Intro.this, "No Internet Connection",Toast.LENGTH_SHORT ).show();
                    Intent i = new Intent(getBaseContext(), No_cnx.class);
                    startActivity(i);
                    finish();
                }


            }
        });

    }







}
