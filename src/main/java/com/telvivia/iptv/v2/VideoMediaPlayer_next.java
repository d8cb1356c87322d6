/*
 * Plays one live channel stream full screen and lets the user switch channels by remote keys,
 * touch or a channel drawer. onCreate copies the stream URL, account values and current/next
 * programme details from the launching intent into static fields. It then fills the programme
 * overlay and its progress bar, starts a once-a-second clock, and starts JSONAsyncTask to download
 * the channel list into the drawer's adapter. Playback begins once the surface exists:
 * surfaceCreated prepares a MediaPlayer on the stream and onPrepared starts it. Each channel
 * change builds a new intent for this same activity from a channelList entry, releases the player,
 * starts the new instance and finishes this one.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own surface callback and prepared listener, so the surface's creation drives
 * player setup and preparation drives start; switching channels never reuses a player but
 * relaunches the activity with new extras.
 */
public class VideoMediaPlayer_next extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    /**
     * Starts at 1 and grows by the number of channels loaded, so it always equals
     * channelList.size() + 1. The up and down key loops derive their bounds from it, and the
     * downloader uses it as the first channel number.
     */
    int next_number = 1;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    Handler m_handler;
    Runnable m_handlerTask;
    /**
     * Static, so the values read by the newest onCreate are what every later handler and the next
     * relaunch read. CHAINE_2 holds the stream URL passed as "chan", and the key and click
     * handlers compare list entries against it to find the playing channel.
     */
    static String CHAINE_2, ACTIVECODE_2, UID_2, SERIAL_2, MODEL_2, PACK_ID_2, CURRENT, NEXT, CURRENT_START, CURRENT_END, NEXT_START, NEXT_DESC, NEXT_END, CURRENT_DESC, NAME;
    String host;
    TextView epg_name_channel, time_value, channel_time_info, channel_name_epg;
    ArrayList<Chan_nav> channelList;
    ChannelAdapter_nav channeladapter;
    ListView listview;
    DrawerLayout drawer;
    LinearLayout epg, info, linearLayout_chaine_number;
    TextView textView_chaine_number;
    public TextView current_bar, current, start_current_bar, start_current, end_current_bar, end_current, current_desc, next_bar, next, start_next_bar, start_next, end_next_bar, end_next, next_desc;
    /**
     * Each stays the empty literal when its intent extra was empty, which is what the progress-bar
     * block tests before parsing them.
     */
    String time_current_start = "", time_current_end = "", time_next_start = "", time_next_end = "";
    ProgressBar progressBar_epg_current;
    String time_now = "";
    SimpleDateFormat dateFormatGmt;
    String gmt, osd_trans, current_time, osd_time;
    Global global;
    /**
     * Counts center-key releases made while no channel number is being typed; it is never reset,
     * so parity decides which release opens the drawer.
     */
    int center_presses = 0;
    /**
     * POSITION_2 is the playing channel's index in channelList; PREV_POSITION is the index that
     * was playing before it, which an empty-entry 0 key returns to.
     */
    static int POSITION_2, PREV_POSITION;
    DataBaseHistory mydatabase_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_vlc_next);

        global = (Global) getApplication();
        host = global.getHost();

        time_value = (TextView) findViewById(R.id.channel_time);
        channel_time_info = (TextView) findViewById(R.id.channel_time_info);
        // Computed once per activity, for example "GMT+01:00", and used both as the clock's time
        // zone and as the label shown after the time.
        gmt = getCurrentTimezoneOffset();

        channel_name_epg = (TextView) findViewById(R.id.channel_name_epg);
        progressBar_epg_current = (ProgressBar) findViewById(R.id.progressBar_epg_current);

        m_handler = new Handler();
        // Clock tick: formats the current hour and minute in the gmt zone and writes it to both
        // clock views, then schedules itself again on the same handler.
        m_handlerTask = new Runnable() {
            @Override
            public void run() {
                dateFormatGmt = new SimpleDateFormat("HH:mm");
                dateFormatGmt.setTimeZone(TimeZone.getTimeZone(gmt));

                time_now = dateFormatGmt.format(new Date());

                time_value.setText(time_now + " (" + gmt + ") ");
                channel_time_info.setText(time_now + " (" + gmt + ") ");

                // Rescheduling from inside run keeps the clock going once a second until onDestroy
                // removes the callback; onPause does not stop it.
                m_handler.postDelayed(m_handlerTask, 1000);
            }
        };
        // Runs the first tick synchronously so time_now is already set when the progress-bar block
        // below reads it.
        m_handlerTask.run();

        epg_name_channel = (TextView) findViewById(R.id.epg_name_channel);
        info = (LinearLayout) findViewById(R.id.more_info);

        linearLayout_chaine_number = (LinearLayout) findViewById(R.id.linearLayout_chaine_number);
        textView_chaine_number = (TextView) findViewById(R.id.textView_chaine_number);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each list preference is stored as a string: osd_time scales the overlay timeout,
        // osd_trans picks the background, and current_time "1" shows the clock.
        osd_time = prefs.getString("osd_time_list", "1");
        osd_trans = prefs.getString("osd_transparence_list", "1");
        current_time = prefs.getString("curent_time_list", "1");

        if(current_time.equals("1")){
            channel_time_info.setVisibility(View.VISIBLE);
            time_value.setVisibility(View.VISIBLE);
        }else{
            channel_time_info.setVisibility(View.INVISIBLE);
            time_value.setVisibility(View.INVISIBLE);
        }

        //DataBase
        mydatabase_history = new DataBaseHistory(this);

        epg = (LinearLayout) findViewById(R.id.epg_nexte);
        // The overlay hides after osd_time × 5000 ms, so "1" gives 5 seconds and "2" gives 10; a
        // value that is not an integer makes parseInt throw here.
        epg.postDelayed(new Runnable() {
            public void run() {
                epg.setVisibility(View.GONE);

            }
        }, Integer.parseInt(osd_time) * 5000);

        mSurfaceView = (SurfaceView) findViewById(R.id.player_surface_2_nexte);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

        current_bar = (TextView) findViewById(R.id.textView_current_info_nexte);
        current = (TextView) findViewById(R.id.epg_current_data);

        start_current_bar = (TextView) findViewById(R.id.textView_current_time_start_nexte);
        start_current = (TextView) findViewById(R.id.epg_current_time_start);

        end_current_bar = (TextView) findViewById(R.id.textView_current_time_end_nexte);
        end_current = (TextView) findViewById(R.id.epg_current_time_end);

        next_bar = (TextView) findViewById(R.id.textView_next_info_nexte);
        next = (TextView) findViewById(R.id.epg_next_data);

        start_next_bar = (TextView) findViewById(R.id.textView_next_time_start_nexte);
        start_next = (TextView) findViewById(R.id.epg_next_time_start);

        end_next_bar = (TextView) findViewById(R.id.textView_next_time_end_nexte);
        end_next = (TextView) findViewById(R.id.epg_next_time_end);

        current_desc = (TextView) findViewById(R.id.epg_current_desc);
        next_desc = (TextView) findViewById(R.id.epg_next_desc);

        Intent get_chaine = getIntent();

        // getExtras() is dereferenced on each read, so the activity requires an intent carrying
        // extras; the channel relaunches below always supply these same keys.
        ACTIVECODE_2 = get_chaine.getExtras().getString("ACTIVECODE");
        UID_2 = get_chaine.getExtras().getString("UID");
        SERIAL_2 = get_chaine.getExtras().getString("SERIAL");
        MODEL_2 = get_chaine.getExtras().getString("MODEL");

        PACK_ID_2 = get_chaine.getExtras().getString("PACK_ID");

        CURRENT = get_chaine.getExtras().getString("CURRENT");
        NEXT = get_chaine.getExtras().getString("NEXT");

        CURRENT_START = get_chaine.getExtras().getString("CURRENT_START");
        CURRENT_END = get_chaine.getExtras().getString("CURRENT_END");

        NEXT_START = get_chaine.getExtras().getString("NEXT_START");
        NEXT_END = get_chaine.getExtras().getString("NEXT_END");

        CHAINE_2 = get_chaine.getExtras().getString("chan");

        // getInt returns 0 for a missing key, so a first launch without these extras treats index
        // 0 as both the current and the previous channel.
        POSITION_2 = get_chaine.getExtras().getInt("POSITION");
        PREV_POSITION = get_chaine.getExtras().getInt("PREV_POSITION");

        CURRENT_DESC = get_chaine.getExtras().getString("CURRENT_DESC");
        NEXT_DESC = get_chaine.getExtras().getString("NEXT_DESC");

        NAME = get_chaine.getExtras().getString("NAME");

        channel_name_epg.setText(NAME);

        // Each text extra must be present, since equals is called on it; an empty string selects
        // the placeholder text instead.
        if (CURRENT_DESC.equals("")) {
            current_desc.setText(R.string.no_description);
        } else {
            current_desc.setText(CURRENT_DESC);
        }

        if (NEXT_DESC.equals("")) {
            next_desc.setText(R.string.no_description);
        } else {
            next_desc.setText((NEXT_DESC));
        }

        if (CURRENT.equals("")) {
            current_bar.setText(R.string.no_info);
            current.setText(R.string.no_info);
        } else {
            current_bar.setText(CURRENT);
            current.setText(CURRENT);
        }

        if (NEXT.equals("")) {
            next_bar.setText(R.string.no_info);
            next.setText(R.string.no_info);
        } else {
            next_bar.setText(NEXT);
            next.setText(NEXT);
        }

        // With an empty start time the placeholder is shown and time_current_start keeps its empty
        // literal, which skips the progress-bar calculation.
        if (CURRENT_START.equals("")) {
            start_current_bar.setText(" 00 : 00");
            start_current.setText(" 00 : 00");
        } else {
            // The extra is seconds since the epoch; multiplying by 1000 gives the milliseconds
            // Date expects, and the result is formatted as HH:mm in the device's default time
            // zone. A non-numeric value makes Long.valueOf throw.
            long dv_current_start = Long.valueOf(CURRENT_START) * 1000;
            Date df1 = new java.util.Date(dv_current_start);
            time_current_start = new SimpleDateFormat("HH:mm").format(df1);
            start_current_bar.setText(time_current_start);
            start_current.setText(time_current_start);
        }

        if (CURRENT_END.equals("")) {
            end_current_bar.setText(" 00 : 00");
            end_current.setText(" 00 : 00");
        } else {
            long dv_current_end = Long.valueOf(CURRENT_END) * 1000;
            Date df2 = new java.util.Date(dv_current_end);
            time_current_end = new SimpleDateFormat("HH:mm").format(df2);
            end_current_bar.setText(time_current_end);
            end_current.setText(time_current_end);
        }

        if (NEXT_START.equals("")) {
            start_next_bar.setText(" 00 : 00");
            start_next.setText(" 00 : 00");
        } else {
            long dv_next_start = Long.valueOf(NEXT_START) * 1000;
            Date df3 = new java.util.Date(dv_next_start);
            time_next_start = new SimpleDateFormat("HH:mm").format(df3);
            start_next_bar.setText(time_next_start);
            start_next.setText(time_next_start);
        }

        if (NEXT_END.equals("")) {
            end_next_bar.setText(" 00 : 00");
            end_next.setText(" 00 : 00");
        } else {
            long dv_next_end = Long.valueOf(NEXT_END) * 1000;
            Date df4 = new java.util.Date(dv_next_end);
            time_next_end = new SimpleDateFormat("HH:mm").format(df4);
            end_next_bar.setText(time_next_end);
            end_next.setText(time_next_end);
        }

        // The four programme times keep their initial empty literal only when their extra was
        // empty, and time_now was set by the first clock tick, so the bar is computed only when
        // every time was formatted.
        if (time_current_start != "" && time_current_end != "" && time_next_start != "" && time_next_end != "" && time_now != "") {

            // "HH:mm" splits on the colon into two numeric parts; "20:05" gives hour 20 and minute
            // 5.
            String[] separated_01 = time_current_start.split(":");
            int value_start_1 = Integer.parseInt(separated_01[0]);
            int value_start_2 = Integer.parseInt(separated_01[1]);

            String[] separated_02 = time_current_end.split(":");
            int value_end_1 = Integer.parseInt(separated_02[0]);
            int value_end_2 = Integer.parseInt(separated_02[1]);

            String[] separated_03 = time_now.split(":");
            int value_now_1 = Integer.parseInt(separated_03[0]);
            int value_now_2 = Integer.parseInt(separated_03[1]);

            // Minutes since midnight: 20:05 becomes 20 × 60 + 5 = 1205, so start, end and now
            // compare on one scale.
            double start_minute = (value_start_1 * 60) + value_start_2;
            double end_minute = (value_end_1 * 60) + value_end_2;
            double now_minute = (value_now_1 * 60) + value_now_2;
            // A programme that crosses midnight (23:30 to 00:30) ends on the next day.
            if (end_minute < start_minute) {
                end_minute = end_minute + 1440;
                if (now_minute < start_minute) now_minute = now_minute + 1440;
            }

            // Share of the slot already played, in minutes since midnight: start 20:00 (1200),
            // end 21:00 (1260), now 20:30 (1230) gives 30*100/60 = 50.
            double percentage = ((now_minute - start_minute) * 100) / (end_minute - start_minute);
            // The cast truncates, so 49.9 percent becomes 49.
            int percentage_int = (int) percentage;

            // Clamp to 0..100 outside the programme window; the computed percentage is only used
            // when now lies strictly between start and end.
            if (now_minute >= end_minute) {
                progressBar_epg_current.setProgress(100);
            } else if (now_minute <= start_minute) {
                progressBar_epg_current.setProgress(0);
            } else {
                progressBar_epg_current.setProgress(percentage_int);
            }

        }

        // Raised above the video surface and overlay so the drawer and its list draw on top and
        // receive input.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.bringToFront();

        //listview
        channelList = new ArrayList<Chan_nav>();
        JSONAsyncTask task = new JSONAsyncTask();
        // Query values are URL-encoded. The download starts before the adapter is attached
        // below; the channels are only loaded off-thread and added to the list in
        // onPostExecute.
        task.execute(host + "/channels.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(PACK_ID_2) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));

        // The navigation list inside the drawer; it starts empty and shows entries once the
        // download finishes and the adapter is notified.
        listview = (ListView) findViewById(R.id.navList);

        // The adapter wraps channelList itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show new rows.
        channeladapter = new ChannelAdapter_nav(this, R.layout.row_channel_nav, channelList);
        listview.setAdapter(channeladapter);
        listview.clearFocus();

        // Posted so it runs after layout; it moves focus and selection to the playing channel's
        // index, though the list may still be empty at that moment if the download has not
        // finished.
        listview.post(new Runnable()
        {
            @Override
            public void run()
            {
                listview.requestFocusFromTouch();
                listview.setSelection(POSITION_2);
                listview.requestFocus();
            }
        });

        // "1" is half transparent, "2" fully transparent, "3" opaque, and any other value falls
        // back to half transparent, for both the overlay and the list.
        if (osd_trans.equals("1")) {
            epg.setBackgroundResource(R.color.fifty_transparent);
            listview.setBackgroundResource(R.color.fifty_transparent);
        } else if (osd_trans.equals("2")) {
            epg.setBackgroundResource(R.color.fully_transparent);
            listview.setBackgroundResource(R.color.fully_transparent);
        } else if (osd_trans.equals("3")) {
            epg.setBackgroundResource(R.color.fully_opaque);
            listview.setBackgroundResource(R.color.fully_opaque);
        } else {
            epg.setBackgroundResource(R.color.fifty_transparent);
            listview.setBackgroundResource(R.color.fifty_transparent);
        }

        epg_name_channel.setText(NAME);
        epg_name_channel.setVisibility(View.VISIBLE);

        // Row positions match channelList indexes because the adapter shows that list in order.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, final View view, final int position, long id) {

                // Picking the channel already playing only closes the drawer, without restarting
                // playback.
                if (channelList.get(position).getCh().equals(CHAINE_2)) {
                    drawer.closeDrawer(listview);

                } else {

                    // Records the chosen channel with the current time before switching to it.
                    add_history(position);
                    String chan = channelList.get(position).getCh();
                    // Relaunches this same activity; the new instance's onCreate reads these
                    // extras back into the static fields.
                    Intent next_video = new Intent(VideoMediaPlayer_next.this, VideoMediaPlayer_next.class);

                    next_video.putExtra("chan", chan);
                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    next_video.putExtra("PACK_ID", PACK_ID_2);

                    next_video.putExtra("CURRENT", channelList.get(position).getMore_info_current());
                    next_video.putExtra("NEXT", channelList.get(position).getMore_info_next());

                    next_video.putExtra("CURRENT_START", channelList.get(position).getMore_info_current_start());
                    next_video.putExtra("CURRENT_END", channelList.get(position).getMore_info_current_end());

                    next_video.putExtra("NEXT_START", channelList.get(position).getMore_info_next_start());
                    next_video.putExtra("NEXT_END", channelList.get(position).getMore_info_next_end());

                    next_video.putExtra("CURRENT_DESC", channelList.get(position).getMore_info_current_description());
                    next_video.putExtra("NEXT_DESC", channelList.get(position).getMore_info_next_description());

                    next_video.putExtra("POSITION", position);
                    // The position playing now becomes the new instance's PREV_POSITION, so a 0
                    // key there returns here.
                    next_video.putExtra("PREV_POSITION", POSITION_2);
                    next_video.putExtra("NAME", channelList.get(position).getName());

                    // Released here, in whatever state surfaceCreated left it (none yet, or a
                    // failed prepare); onPause, which finish() leads to, then has nothing left.
                    releaseMediaPlayer();
                    startActivity(next_video);
                    finish();

                }
            }
        });
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs when the surface exists, the first point at which the player can be bound to it for
        // video output.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(mSurfaceHolder);

        try {
            mMediaPlayer.setDataSource(CHAINE_2);
            // The listener is set before the synchronous prepare(), so onPrepared is seen even
            // when it is delivered inside prepare().
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepare();
            // Called after prepare has already returned, so it does not take part in preparing the
            // stream.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (IOException e) {
            // On an IOException the player keeps its unprepared state, onPrepared never fires and
            // nothing plays; the player is still released later by releaseMediaPlayer.
            e.printStackTrace();
        }
    }

    /**
     * Size or format changes need no handling, since the player keeps drawing into the same
     * holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is released in onPause and onDestroy instead of here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger lift reacts; other actions fall straight through to the normal dispatch at
        // the end.
        int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_UP:
                // When the info panel is already shown, a tap changes nothing here.
                if (info.getVisibility() != View.VISIBLE) {

                    if (epg.getVisibility() == View.VISIBLE) {
                        info.setVisibility(View.VISIBLE);

                        // With the drawer visible both panels are hidden again, so a tap never
                        // stacks the overlay over an open drawer.
                        if (drawer.isDrawerVisible(listview) == true) {

                            epg.setVisibility(View.GONE);
                            info.setVisibility(View.GONE);
                            drawer.bringToFront();


                        }

                        // Each handled tap schedules its own hide of the overlay after the
                        // osd_time delay, measured from this tap.
                        epg.postDelayed(new Runnable() {
                            public void run() {
                                epg.setVisibility(View.GONE);
                                drawer.bringToFront();


                            }
                        }, Integer.parseInt(osd_time) * 5000);


                    } else {

                        // With the overlay hidden, a tap shows it unless the drawer is visible, in
                        // which case both panels are hidden and the drawer is raised.
                        if (drawer.isDrawerVisible(listview) == true) {
                            epg.setVisibility(View.GONE);
                            info.setVisibility(View.GONE);
                            drawer.bringToFront();


                        } else {
                            epg.setVisibility(View.VISIBLE);

                        }


                        epg.postDelayed(new Runnable() {
                            public void run() {
                                epg.setVisibility(View.GONE);
                                drawer.bringToFront();


                            }
                        }, Integer.parseInt(osd_time) * 5000);
                    }
                }
                break;
        }
        // The event is always passed on, so touches still reach the drawer, list and other views
        // after the overlay logic runs.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once the player is prepared; it starts the field's player, the same object as mp.
        mMediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player on every pause, so returning to this activity does not resume the
        // old player.
        releaseMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // Removing the clock callback ends the once-a-second loop started in onCreate.
        m_handler.removeCallbacks(m_handlerTask);
    }

    private void releaseMediaPlayer() {
        // Guarded because the key handlers, onPause and onDestroy all call this. The field is
        // nulled so that later calls are no-ops. release() is valid in every player state, also
        // after a failed setDataSource or prepare, where stop() would throw.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //fonction pour ajouter l'heure a laquelle on a vu une chaine
    public void add_history(int position) {

        // The viewing time is stored as text such as "2024/01/31 20:05:09" in the device's default
        // time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        // The insert result is read but both branches are empty, so a failed insert changes
        // nothing here.
        Boolean history = mydatabase_history.insert_data(channelList.get(position).getName(), channelList.get(position).getCh(), channelList.get(position).getImage(), currentDateandTime);
        if (history == false) {
        } else {
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = false;

        // Page up, raw key code 166 and D-pad up all move to the entry after the playing one. This
        // branch leaves consumed false, so onKeyDown returns false for it.
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == 166 || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // next_number is one more than the number of channels loaded, so the loop scans indexes
            // 0..count-2. Until the channel list has arrived, next_number is 1 and the key does nothing.
            // The scan does not stop after finish(), so later indexes are still compared.
            for (int i = 0; i < next_number - 2; i++) {

                if (channelList.get(i).getCh().equals(CHAINE_2)) {
                    // The channel after the match; with five channels and the playing one at index
                    // 2, index 3 is opened. A match at the last index is outside the loop, so
                    // nothing opens there.
                    String chan = channelList.get(i + 1).getCh();
                    Intent next_video = new Intent(VideoMediaPlayer_next.this, VideoMediaPlayer_next.class);

                    next_video.putExtra("chan", chan);

                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    next_video.putExtra("PACK_ID", PACK_ID_2);

                    next_video.putExtra("CURRENT", channelList.get(i + 1).getMore_info_current());
                    next_video.putExtra("NEXT", channelList.get(i + 1).getMore_info_next());

                    next_video.putExtra("CURRENT_START", channelList.get(i + 1).getMore_info_current_start());
                    next_video.putExtra("CURRENT_END", channelList.get(i + 1).getMore_info_current_end());

                    next_video.putExtra("NEXT_START", channelList.get(i + 1).getMore_info_next_start());
                    next_video.putExtra("NEXT_END", channelList.get(i + 1).getMore_info_next_end());

                    next_video.putExtra("CURRENT_DESC", channelList.get(i + 1).getMore_info_current_description());
                    next_video.putExtra("NEXT_DESC", channelList.get(i + 1).getMore_info_next_description());

                    // The neighbour's index becomes the new instance's POSITION_2, with the
                    // current one kept as PREV_POSITION.
                    next_video.putExtra("POSITION", i + 1);
                    next_video.putExtra("PREV_POSITION", POSITION_2);
                    next_video.putExtra("NAME", channelList.get(i + 1).getName());
                    releaseMediaPlayer();
                    startActivity(next_video);
                    finish();

                }
            }

        }else if (keyCode == 165) {
           // Raw key code 165 only toggles the info panel; consumed stays false.
           if (info.getVisibility() == View.VISIBLE) {
               info.setVisibility(View.GONE);
            } else {
               info.setVisibility(View.VISIBLE);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == 167) {

            // Scans indexes 1..count-1, so a match on the first entry never triggers a switch.
            // With no channels loaded, the loop body never runs.
            for (int i = 1; i < next_number - 1; i++) {

                if (channelList.get(i).getCh().equals(CHAINE_2)) {
                    // Channel-down moves to the entry before the match, i - 1.
                    String chan = channelList.get(i - 1).getCh();
                    Intent next_video = new Intent(VideoMediaPlayer_next.this, VideoMediaPlayer_next.class);

                    next_video.putExtra("chan", chan);

                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    next_video.putExtra("PACK_ID", PACK_ID_2);

                    next_video.putExtra("CURRENT", channelList.get(i - 1).getMore_info_current());
                    next_video.putExtra("NEXT", channelList.get(i - 1).getMore_info_next());

                    next_video.putExtra("CURRENT_START", channelList.get(i - 1).getMore_info_current_start());
                    next_video.putExtra("CURRENT_END", channelList.get(i - 1).getMore_info_current_end());

                    next_video.putExtra("NEXT_START", channelList.get(i - 1).getMore_info_next_start());
                    next_video.putExtra("NEXT_END", channelList.get(i - 1).getMore_info_next_end());

                    next_video.putExtra("CURRENT_DESC", channelList.get(i - 1).getMore_info_current_description());
                    next_video.putExtra("NEXT_DESC", channelList.get(i - 1).getMore_info_next_description());

                    next_video.putExtra("POSITION", i - 1);
                    next_video.putExtra("PREV_POSITION", POSITION_2);
                    next_video.putExtra("NAME", channelList.get(i - 1).getName());
                    releaseMediaPlayer();
                    startActivity(next_video);
                    finish();

                }
            }

            // Channel down is reported as consumed even when no neighbour was found.
            consumed = true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Tracking the press lets the system call onKeyLongPress if the key is held; the real
            // action happens in onKeyUp.
            event.startTracking();
            return true;
        }

        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // D-pad right opens the channel drawer from the left edge unless it is already open.
            if (drawer.isDrawerOpen(listview) != true) {
                drawer.openDrawer(Gravity.LEFT);
                drawer.setVisibility(View.VISIBLE);
                drawer.bringToFront();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // D-pad left only closes an open drawer; otherwise the key is ignored, and consumed
            // stays false.
            if (drawer.isDrawerOpen(listview)) {
                drawer.closeDrawer(listview);
                drawer.bringToFront();
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes one layer per press, in order: drawer, info panel, overlay, then a
            // pending channel-number entry, and only then leaves the activity.
            if (drawer.isDrawerOpen(listview)) {
                drawer.closeDrawer(listview);
            } else {
                if (info.getVisibility() == View.VISIBLE) {
                    info.setVisibility(View.GONE);
                    drawer.bringToFront();
                } else {

                    if (epg.getVisibility() == View.VISIBLE) {
                        epg.setVisibility(View.GONE);
                        drawer.bringToFront();
                    } else {
                        if (linearLayout_chaine_number.getVisibility() == View.VISIBLE) {
                            linearLayout_chaine_number.setVisibility(View.GONE);
                            textView_chaine_number.setText("");
                        } else {
                            // The player is released before leaving, since onBackPressed finishes
                            // the activity.
                            releaseMediaPlayer();
                            onBackPressed();
                        }
                    }
                }
            }
            consumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL || keyCode == 1177) {
            // The last-channel key and raw key code 1177 only show the overlay and schedule its
            // hide.
            epg.setVisibility(View.VISIBLE);

            epg.postDelayed(new Runnable() {
                public void run() {
                    epg.setVisibility(View.GONE);

                }
            }, Integer.parseInt(osd_time) * 5000);

            consumed = true;

        } else if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9) {

            // The digits typed so far are kept as the text of the channel-number view, which is
            // cleared whenever the entry is cancelled or confirmed.
            String typed_number = textView_chaine_number.getText().toString();
            int typed_length = typed_number.length();

            if (typed_length == 0) {
                // A 0 as the first key switches back to the previous channel instead of starting a
                // number.
                if (keyCode == KeyEvent.KEYCODE_0) {
                    // PREV_POSITION comes from the launching intent. When it is missing, getInt
                    // returns 0, so this goes to the first channel. With no channel loaded at
                    // that index, nothing opens.
                    if (PREV_POSITION >= channelList.size()) {
                        return true;
                    }
                    add_history(PREV_POSITION);
                    String chan = channelList.get(PREV_POSITION).getCh();
                    Intent next_video = new Intent(VideoMediaPlayer_next.this, VideoMediaPlayer_next.class);

                    next_video.putExtra("chan", chan);
                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    next_video.putExtra("PACK_ID", PACK_ID_2);

                    next_video.putExtra("CURRENT", channelList.get(PREV_POSITION).getMore_info_current());
                    next_video.putExtra("NEXT", channelList.get(PREV_POSITION).getMore_info_next());

                    next_video.putExtra("CURRENT_START", channelList.get(PREV_POSITION).getMore_info_current_start());
                    next_video.putExtra("CURRENT_END", channelList.get(PREV_POSITION).getMore_info_current_end());

                    next_video.putExtra("NEXT_START", channelList.get(PREV_POSITION).getMore_info_next_start());
                    next_video.putExtra("NEXT_END", channelList.get(PREV_POSITION).getMore_info_next_end());

                    next_video.putExtra("CURRENT_DESC", channelList.get(PREV_POSITION).getMore_info_current_description());
                    next_video.putExtra("NEXT_DESC", channelList.get(PREV_POSITION).getMore_info_next_description());

                    next_video.putExtra("POSITION", PREV_POSITION);
                    next_video.putExtra("PREV_POSITION", POSITION_2);
                    next_video.putExtra("NAME", channelList.get(PREV_POSITION).getName());
                    releaseMediaPlayer();
                    startActivity(next_video);
                    finish();


                } else {
                    // The first non-zero digit shows the number entry; the number is confirmed
                    // later by releasing the center key.
                    linearLayout_chaine_number.setVisibility(View.VISIBLE);
                    // Digit key codes are consecutive in KeyEvent, so KEYCODE_5 minus KEYCODE_0
                    // gives 5.
                    int digit = keyCode - KeyEvent.KEYCODE_0;
                    textView_chaine_number.setText(typed_number + digit);
                }
            } else {

                // At most three digits are kept; further digit keys are ignored until the entry is
                // confirmed or cleared.
                if (typed_length < 3) {
                    int digit = keyCode - KeyEvent.KEYCODE_0;
                    textView_chaine_number.setText(typed_number + digit);
                }
            }

            consumed = true;

        } else {
            // If we don't handle the key, we pass it to the parent class
            return super.onKeyDown( keyCode, event );
        }

        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            if(linearLayout_chaine_number.getVisibility() == View.VISIBLE){
                // Typed numbers are one-based, so "12" selects index 11. The entry holds at least
                // one digit while it is shown and never starts with 0, so the result is zero or
                // more.
                int chaine_int = Integer.parseInt(textView_chaine_number.getText().toString()) - 1;
                // Confirming the number of the channel already playing, or a number beyond the
                // loaded channels, just clears the entry and does not restart playback.
                if (POSITION_2 == chaine_int || chaine_int >= channelList.size()) {
                    textView_chaine_number.setText("");
                    linearLayout_chaine_number.setVisibility(View.GONE);
                } else {
                    // As with the drawer click, the chosen channel is recorded before switching to
                    // it.
                    add_history(chaine_int);
                    String chan = channelList.get(chaine_int).getCh();
                    Intent next_video = new Intent(VideoMediaPlayer_next.this, VideoMediaPlayer_next.class);

                    next_video.putExtra("chan", chan);
                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    next_video.putExtra("PACK_ID", PACK_ID_2);

                    next_video.putExtra("CURRENT", channelList.get(chaine_int).getMore_info_current());
                    next_video.putExtra("NEXT", channelList.get(chaine_int).getMore_info_next());

                    next_video.putExtra("CURRENT_START", channelList.get(chaine_int).getMore_info_current_start());
                    next_video.putExtra("CURRENT_END", channelList.get(chaine_int).getMore_info_current_end());

                    next_video.putExtra("NEXT_START", channelList.get(chaine_int).getMore_info_next_start());
                    next_video.putExtra("NEXT_END", channelList.get(chaine_int).getMore_info_next_end());

                    next_video.putExtra("CURRENT_DESC", channelList.get(chaine_int).getMore_info_current_description());
                    next_video.putExtra("NEXT_DESC", channelList.get(chaine_int).getMore_info_next_description());

                    next_video.putExtra("POSITION", chaine_int);
                    next_video.putExtra("PREV_POSITION", POSITION_2);
                    next_video.putExtra("NAME", channelList.get(chaine_int).getName());
                    releaseMediaPlayer();
                    startActivity(next_video);
                    finish();
                }
            }else {

                // Without a number being typed, each center release shows the overlay and counts
                // the press.
                epg.setVisibility(View.VISIBLE);
                // The count is never reset, so presses alternate: odd ones only show the overlay,
                // even ones also open the drawer.
                center_presses++;

                // every second press opens the channel drawer
                if (center_presses%2 == 0) {
                    drawer.bringToFront();
                    drawer.openDrawer(Gravity.LEFT);
                    drawer.setVisibility(View.VISIBLE);
                    listview.smoothScrollToPosition(POSITION_2);
                    // Scrolls to the playing channel and selects it, so the drawer opens on the
                    // current entry.
                    listview.setSelection(POSITION_2);

                }


                epg.postDelayed(new Runnable() {
                    public void run() {
                        epg.setVisibility(View.GONE);
                        drawer.bringToFront();

                    }
                }, Integer.parseInt(osd_time) * 5000);

                // Returns false here, the value consumed still holds, without calling the
                // superclass.
                return consumed;
            }
        }



        // Every other key release, and a center release that confirmed or cleared a number, goes
        // to the default handling.
        consumed = super.onKeyUp(keyCode, event );

        return consumed;
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

            // Holding the center key toggles the info panel; onKeyDown started tracking the press
            // so this callback can run.
            if (info.getVisibility() == View.VISIBLE) {
                info.setVisibility(View.GONE);
            } else {
                info.setVisibility(View.VISIBLE);
            }

            consumed = true;
        } else
            consumed = super.onKeyLongPress(keyCode, event);

        return consumed;
    }

    /**
     * Builds a zone ID such as "GMT+05:30" from the default time zone's offset at the current
     * moment.
     */
    public String getCurrentTimezoneOffset() {

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // getOffset at a given instant includes daylight saving, so the label follows the offset
        // in force now.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Hours and minutes are formatted from absolute values, and the sign is added separately:
        // −16200000 ms gives 4 and 30, so "GMT-04:30". An offset of −30 minutes gives "GMT-00:30"
        // because the sign is taken from the millisecond value.
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

//read Json
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Shown while the channel list downloads and closed in onPostExecute.
         */
        ProgressDialog dialog;
        // Filled on the background thread and handed to channelList in onPostExecute.
        ArrayList<Chan_nav> loaded = new ArrayList<Chan_nav>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(VideoMediaPlayer_next.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Not cancelable, so the user waits until the download ends with a result or a
            // failure.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {


                // A single GET to the channels URL built in onCreate; only urls[0] is used.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                // Any status other than 200 skips parsing and returns false, with nothing loaded.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsono = new JSONObject(data);
                    // The response must be a JSON object whose "channels" member is an array;
                    // otherwise getJSONArray throws JSONException and the method returns false.
                    JSONArray jarray = jsono.getJSONArray("channels");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        Chan_nav cha = new Chan_nav();

                        // Channels are numbered from next_number (1) on. next_number itself only grows in
                        // onPostExecute, with the list, so next_number - 1 stays the list size the key
                        // handlers rely on.
                        cha.setNumber((next_number + loaded.size()) +"");
                        // getString throws JSONException when a key is missing, which ends the
                        // loop and leaves only the entries parsed before it in loaded.
                        cha.setName(object.getString("name"));
                        cha.setCh(object.getString("ch"));
                        cha.setImage(object.getString("logo"));
                        cha.setEpg_channel(object.getString("current"));
                        cha.setMore_info_current(object.getString("current"));
                        cha.setMore_info_current_start(object.getString("start_current"));
                        cha.setMore_info_current_end(object.getString("end_current"));
                        cha.setMore_info_current_description(object.getString("desc_current"));
                        cha.setMore_info_next(object.getString("next"));
                        cha.setMore_info_next_start(object.getString("start_next"));
                        cha.setMore_info_next_end(object.getString("end_next"));
                        cha.setMore_info_next_description(object.getString("desc_next"));

                        // Kept apart from the adapter's list until onPostExecute, on the main
                        // thread.
                        loaded.add(cha);
                    }

                    // true means the whole array was parsed; onPostExecute does not read the
                    // result.
                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread whether the download succeeded or not, so entries parsed
            // before a failure are still shown.
            dialog.cancel();
            channelList.addAll(loaded);
            // Advanced by the same count that was added, keeping next_number equal to
            // channelList.size() + 1.
            next_number = next_number + loaded.size();
            // Tells the adapter that channelList grew, so the drawer list shows the new rows.
            channeladapter.notifyDataSetChanged();
        }
    }
}
