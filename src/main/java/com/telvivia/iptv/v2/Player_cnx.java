/*
 * Plays one video stream full screen with EasyVideoPlayer and overlays its title and description.
 * The source, title and description come from intent extras, and playback starts by itself and
 * loops. Taps on the video frame, the center key (short and long press), back and the media keys
 * either drive the player or switch which overlays are visible. Each time the title is shown, a
 * 5-second delayed task hides it again.
 */
package com.telvivia.iptv.v2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

public class Player_cnx extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer player;
    public LinearLayout linearLayout_description;
    public TextView movie_name;
    public TextView movie_description;
    /**
     * tapStage is 1 or 2; 2 means the next frame tap that reveals the title should also show the
     * description.
     */
    int tapStage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_cnx);

        movie_name = (TextView) findViewById(R.id.movie_name);
        movie_description = (TextView) findViewById(R.id.movie_description);
        linearLayout_description = (LinearLayout) findViewById(R.id.linearLayout_description);


        Intent data_channel_play = getIntent();
        // getExtras() must be non-null here; all three values are read once and captured as
        // finals.
        final String VOD_movie = data_channel_play.getExtras().getString("MOVIE");
        final String VOD_name = data_channel_play.getExtras().getString("NAME");
        final String VOD_desc = data_channel_play.getExtras().getString("DESC");

        player = (EasyVideoPlayer) findViewById(R.id.player2);
        player.setCallback(this);
        player.setSource(Uri.parse(VOD_movie));
        // With auto-play and looping, the stream starts without user action and restarts at its
        // end instead of stopping.
        player.setAutoPlay(true);
        player.setLoop(true);
        player.setAutoFullscreen(true);

        movie_name.setText(VOD_name);
        movie_description.setText(VOD_desc);
        // The title shows at start and hides after 5000 ms. Delayed hides are never removed, so
        // any pending one still fires even if the title was re-shown later.
        movie_name.postDelayed(new Runnable() {
            public void run() {
                movie_name.setVisibility(View.GONE);
            }
        }, 5000);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the activity pauses playback; nothing in this class restarts it on resume.
        player.pause();
    }


    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    /**
     * Net effect, since tapStage is always 1 on entry: a tap while the title is hidden shows both
     * title and description, the title hides after 5 s, and tapStage ends at 1. A tap while the
     * title is showing only hides the description.
     */
    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
        // When tapStage is 1 the description is hidden before the title is checked.
        if (tapStage == 1) {
            linearLayout_description.setVisibility(View.GONE);
        }
        if (movie_name.getVisibility() == View.GONE) {
            movie_name.setVisibility(View.VISIBLE);
            tapStage = 2;
            movie_name.postDelayed(new Runnable() {
                public void run() {
                    movie_name.setVisibility(View.GONE);
                }
            }, 5000);

            if (tapStage == 2) {
                linearLayout_description.setVisibility(View.VISIBLE);
                tapStage = 1;
            } else {
                linearLayout_description.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        player.pause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Consuming DPAD_CENTER on key-down is what allows onKeyLongPress to fire; the short-press
        // action runs in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // tracked so that a long press can be detected
            event.startTracking();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            int getpos = player.getCurrentPosition();
            // Seeks are relative, 100 ms per key event, e.g. from 60000 to 60100. A held key
            // repeats the event and keeps stepping.
            player.seekTo(getpos + 100);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            int getpos = player.getCurrentPosition();
            player.seekTo(getpos - 100);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            player.stop();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears overlays in order: a visible title first, then a visible description.
            // Only when both are hidden does it leave the screen.
            if (movie_name.getVisibility() == View.VISIBLE) {
                movie_name.setVisibility(View.GONE);
            } else if (linearLayout_description.getVisibility() == View.VISIBLE) {
                linearLayout_description.setVisibility(View.GONE);
            } else {
                this.onBackPressed();
            }
            handled = true;
        }
        // Keys not matched above return false and skip Activity's own onKeyDown.
        return handled;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A short press toggles the player controls and sets the overlays the opposite way. While
        // the controls show, both overlays are hidden; when the controls go away, the title
        // returns for 5 s.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !event.isCanceled()) { // the release that ends a long press is canceled
            player.toggleControls();
            if (player.isControlsShown()) {
                movie_name.setVisibility(View.GONE);
                linearLayout_description.setVisibility(View.GONE);
            } else {
                movie_name.setVisibility(View.VISIBLE);
                movie_name.postDelayed(new Runnable() {
                    public void run() {
                        movie_name.setVisibility(View.GONE);
                    }
                }, 5000);
            }
            return true;
        }
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press toggles the description panel and always hides the title, so this path
        // never shows both overlays together.
        if (keyCode== KeyEvent.KEYCODE_DPAD_CENTER)
        {
            if (linearLayout_description.getVisibility() == View.VISIBLE) {
                linearLayout_description.setVisibility(View.GONE);
                movie_name.setVisibility(View.GONE);
            } else {
                movie_name.setVisibility(View.GONE);
                linearLayout_description.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }


}
