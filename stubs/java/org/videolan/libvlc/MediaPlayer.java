// Stand-in for LibVLC (the served build holds only Android native libraries), written from this app's callers.
// It decodes nothing: it keeps the media, the playing state, the attached view and the callbacks.
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;

public class MediaPlayer {

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int EndReached = 0x109;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    private final LibVLC libVLC;
    private final Vout vout = new Vout();
    private EventListener eventListener;
    private Media media;
    private boolean playing;
    private float position;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /** Plays the media set with setMedia; without one there is nothing to play. */
    public void play() {
        playing = media != null;
    }

    public void stop() {
        playing = false;
    }

    /** Length in milliseconds; no length is known here. */
    public long getLength() {
        return 0;
    }

    public boolean isSeekable() {
        return false;
    }

    /** Position as a fraction of the length, 0 to 1. */
    public void setPosition(float position) {
        this.position = position;
    }

    private static class Vout implements IVLCVout {
        private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
        private SurfaceView videoView;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            attached = videoView != null;
            if (attached) {
                for (Callback callback : new ArrayList<Callback>(callbacks)) {
                    callback.onSurfacesCreated(this);
                }
            }
        }

        @Override
        public void detachViews() {
            if (attached) {
                attached = false;
                for (Callback callback : new ArrayList<Callback>(callbacks)) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }
    }
}
