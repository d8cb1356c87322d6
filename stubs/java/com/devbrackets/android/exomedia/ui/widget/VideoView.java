// Stand-in for the ExoMedia library (its build can't run here), written from this app's callers.
// Playback is handed on to the platform android.widget.VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    /** Playback controls shown over the video; null shows none. */
    public void setControls(MediaController controls) {
        // ExoMedia takes its own VideoControls here, not a MediaController.
        setMediaController(controls);
    }
}
