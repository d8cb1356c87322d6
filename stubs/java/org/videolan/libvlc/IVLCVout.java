// Stand-in for LibVLC (the served build holds only Android native libraries), written from this app's callers.
package org.videolan.libvlc;

import android.view.SurfaceView;

/** The video output of a MediaPlayer: the view it draws on and who is told about its surfaces. */
public interface IVLCVout {

    interface Callback {
        void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight,
                         int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vout);

        void onSurfacesDestroyed(IVLCVout vout);

        void onHardwareAccelerationError(IVLCVout vout);
    }

    void setVideoView(SurfaceView videoView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /** Attaches the view set with setVideoView; callbacks are told onSurfacesCreated. */
    void attachViews();

    /** Detaches the view; callbacks are told onSurfacesDestroyed. */
    void detachViews();
}
