// Stand-in for the EasyVideoPlayer library (its build can't run here), written from this app's callers.
// Playback is handed on to a platform android.widget.VideoView held in this frame.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private EasyVideoCallback callback;
    private boolean autoPlay;
    private boolean loop;
    private boolean autoFullscreen;
    private boolean controlsShown;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library also adds its own control views; here the VideoView is the only child.
        videoView = new VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(EasyVideoPlayer.this);
                if (autoPlay) {
                    start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(EasyVideoPlayer.this);
                if (loop) {
                    seekTo(0);
                    start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(EasyVideoPlayer.this,
                        new Exception("Playback error what=" + what + " extra=" + extra));
                return true;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickVideoFrame(EasyVideoPlayer.this);
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    /** Starts playback as soon as the source is prepared. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Restarts from the beginning at each completion. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Hides the system bars while the controls are hidden. */
    public void setAutoFullscreen(boolean autoFullscreen) {
        this.autoFullscreen = autoFullscreen;
        applyFullscreen();
    }

    public void start() {
        videoView.start();
        callback.onStarted(this);
    }

    /** Reports onPaused only when playback was running, so a pause from onPaused ends there. */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            callback.onPaused(this);
        }
    }

    /** Stops playback and goes back to the beginning; start() plays again from there. */
    public void stop() {
        pause();
        seekTo(0);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    /**
     * Only flips the flag and the system bars; unlike the library, nothing is drawn for controls.
     */
    public void toggleControls() {
        controlsShown = !controlsShown;
        applyFullscreen();
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    private void applyFullscreen() {
        if (!autoFullscreen) {
            return;
        }
        setSystemUiVisibility(controlsShown ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
