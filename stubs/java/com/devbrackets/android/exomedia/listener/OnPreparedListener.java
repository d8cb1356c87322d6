// Stand-in for the ExoMedia library (its build can't run here), written from this app's callers.
package com.devbrackets.android.exomedia.listener;

/** Told once the media set on the VideoView is ready to play. */
public interface OnPreparedListener {
    void onPrepared();
}
