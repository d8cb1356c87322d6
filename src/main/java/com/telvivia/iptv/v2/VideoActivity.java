package com.telvivia.iptv.v2;

import android.content.Intent;
import android.os.Bundle;

/**
 * The LibVLC player as the channel lists open it. They send the stream as "chaine" and the title
 * as "name"; VideoActivity_next reads them as "chan" and "NAME", so they are handed on under
 * those names before it starts.
 */
public class VideoActivity extends VideoActivity_next {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This has to run before super.onCreate, which reads these extras. An extra that is absent
        // is copied as null.
        Intent data_channel_play = getIntent();
        data_channel_play.putExtra("chan", data_channel_play.getExtras().getString("chaine"));
        data_channel_play.putExtra("NAME", data_channel_play.getExtras().getString("name"));
        super.onCreate(savedInstanceState);
    }
}
