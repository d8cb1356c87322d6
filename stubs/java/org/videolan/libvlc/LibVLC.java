// Stand-in for LibVLC (the served build holds only Android native libraries), written from this app's callers.
package org.videolan.libvlc;

import android.content.Context;

/** The library instance that players and media are made from. */
public class LibVLC {

    private Context context;

    public LibVLC(Context context) {
        this.context = context;
    }

    /** Lets go of the context; players made from this instance are not to be used afterwards. */
    public void release() {
        context = null;
    }
}
