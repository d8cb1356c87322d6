// Stand-in for LibVLC (the served build holds only Android native libraries), written from this app's callers.
package org.videolan.libvlc;

import android.net.Uri;

/** A stream to play, kept as its URI. */
public class Media {

    private final LibVLC libVLC;
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }
}
