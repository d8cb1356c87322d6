/*
 * Shows a movie's details screen. It reads the session and movie values from the launching intent
 * into static fields, then fills in the title, description and poster. The play button starts
 * Player_cnx with the movie source, name and description, then closes this screen. Because the
 * fields are static, the click listener reads whatever the most recent onCreate stored.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Movie extends Activity {
    TextView name;
    TextView desc;
    Button btn_play;
    ImageView logo;

    /**
     * Static, so these values are shared by every Movie instance and are overwritten on each
     * launch.
     */
    static String ACTIVECODE_2;
    static String UID_2;
    static String SERIAL_2;
    static String MODEL_2;
    static String MOVIE_2;
    static String NAME_2;
    static String DESC_2;
    static String IMG_2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.movie);

        name = (TextView) findViewById(R.id.textView_image_name);
        desc = (TextView) findViewById(R.id.textView_description_edit);
        logo = (ImageView) findViewById(R.id.imageView_image_name);

        // getExtras() must be non-null or these calls throw NullPointerException; a missing key
        // only yields a null string.
        Intent data_channel_play = getIntent();
        ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
        UID_2 = data_channel_play.getExtras().getString("UID");
        SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
        MODEL_2 = data_channel_play.getExtras().getString("MODEL");
        MOVIE_2 = data_channel_play.getExtras().getString("MOVIE");
        NAME_2 = data_channel_play.getExtras().getString("NAME");
        DESC_2 = data_channel_play.getExtras().getString("DESCRIPTION");
        IMG_2 = data_channel_play.getExtras().getString("IMG");

        // Only the displayed text goes through Farsi.Convert; the raw NAME_2 and DESC_2 strings
        // are what get forwarded to the player.
        name.setText(Farsi.Convert(NAME_2));
        desc.setText(Farsi.Convert(DESC_2));
        // Picasso loads the poster asynchronously, so the screen shows before the image arrives.
        Picasso.with(getBaseContext()).load(IMG_2).into(logo);

        btn_play =(Button) findViewById(R.id.play_button);

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_play = new Intent(Movie.this,Player_cnx.class);
                go_play.putExtra("MOVIE", MOVIE_2);
                go_play.putExtra("NAME", NAME_2);
                go_play.putExtra("DESC", DESC_2);
                startActivity(go_play);
                // finish() removes the details screen, so leaving the player goes back past it.
                finish();
            }
        });
    }
}
