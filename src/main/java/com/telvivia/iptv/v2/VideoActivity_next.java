/*
 * Plays one live channel stream with LibVLC on a full-screen surface. Over it sit an EPG bar with
 * the current and next programme, a clock, a typed-number box and a side drawer listing the
 * channels. onCreate takes the stream URL, account fields and EPG values from the launching
 * intent, draws them, starts a clock that reposts itself each second and starts a background
 * request whose result fills the drawer list. Each channel change (drawer tap, up or down key,
 * typed number or the 0 key) builds an intent for this same activity carrying the target's fields,
 * releases the player, starts that intent and finishes the current screen. The player is created
 * in onResume and released in onPause, in onDestroy, at end of stream and on a hardware
 * acceleration error.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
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
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Acting as an IVLCVout.Callback lets the video output report layout and hardware acceleration
 * events here; createPlayer registers this object and releasePlayer unregisters it.
 */
public class VideoActivity_next extends Activity implements IVLCVout.Callback {

    ListView listview;
    /**
     * Channels in server order, so index i holds channel number i + 1. It stays empty until
     * JSONAsyncTask finishes, and every navigation path indexes into it, so keys pressed before
     * then find nothing to switch to.
     */
    ArrayList<Chan_nav> channelList;
    ChannelAdapter_nav channeladapter;
    DrawerLayout drawer;
    public final static String TAG = "LibVLCAndroidSample/VideoActivity_next";
    public final static String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity_next.location";
    /**
     * Starts at 1 and grows by the number of channels loaded, so after one load it is
     * channelList.size() + 1; 40 channels give 41.
     */
    int next_number = 1;
    /**
     * Stream URL of the channel this screen plays, read from the "chan" extra. The navigation code
     * finds the current list position by comparing it with each channel's getCh(). Being static,
     * it is shared by all instances and overwritten by each new screen's onCreate.
     */
    static String CHAN;
    /**
     * Stream URL of the channel about to be launched, set just before the intent for it is built.
     */
    static String chan;
    static String chaine_2;
    /**
     * List index of the channel played before this one, from the "PREV_POSITION" extra; the 0 key
     * switches back to it.
     */
    static int PREV_POSITION;
    /**
     * List index of this screen's channel. Each switch passes it on as the next screen's
     * PREV_POSITION, which is how repeated presses of 0 alternate between two channels.
     */
    static int POSITION_2;
    static String ACTIVECODE_2;
    /**
     * Current and next programme titles from the intent; an empty string means no EPG data.
     */
    static String CURRENT,NEXT;
    static String UID_2;
    static String SERIAL_2;
    static String MODEL_2;
    static String PACK_ID_2;
    /**
     * Runs the clock: m_handlerTask is posted on this handler, which runs it on the UI thread, and
     * onDestroy removes it.
     */
    Handler m_handler;
    Runnable m_handlerTask;
    /**
     * Programme start and end times as decimal Unix seconds from the intent, or an empty string
     * when unknown.
     */
    static String CURRENT_START,CURRENT_END,NEXT_START,NEXT_END;
    static String CURRENT_DESC,NEXT_DESC;
    /**
     * Most EPG values are written to two views, the one ending in _bar and the one without, and
     * both receive the same text; the two description views have one each.
     */
    public TextView current_bar,current,current_desc,next,next_desc,next_bar,start_current_bar,start_current,end_current_bar,end_current,start_next_bar,start_next,end_next_bar,end_next;
    DataBaseHistory mydatabase_history;
    Global global;
    String host;
    TextView textView_chaine_number,time_value,channel_time_info,epg_name_channel,channel_name_epg;
    static String NAME,NAME_2;
    private String mMediaUrl;
    LinearLayout linearLayout_chaine_number;
    ProgressBar progressBar_epg_current;
    String osd_time,osd_trans,current_time;
    /**
     * These stay empty until onCreate formats an EPG time or the clock ticks; the progress
     * computation runs only when all five are set.
     */
    String time_current_start="",time_current_end="",time_next_start="",time_next_end="",time_now="";
    SimpleDateFormat dateFormatGmt;
    String gmt;
    ImageView play_channel;
    private LinearLayout epg,info;
    /**
     * center_presses counts short presses of the center key made with no number typed; each even
     * count also opens the drawer.
     */
    int center_presses,position_chaine;
    //vlc
    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceView mSurface;
    private SurfaceHolder holder;
    private String mFilePath;

    // media player
    private int mVideoHeight;
    private int mVideoWidth;
    private final static int VideoSizeChanged = -1;
    /**
     * Holds this activity only through a WeakReference, so the player's callback does not keep a
     * finished screen alive.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, as Android rejects them once
        // content has been added, so the window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_vlc);
        // The application object is cast to Global, so the app must declare that class as its
        // application; host is the base of the channel list request below.
        global = ((Global) this.getApplication());
        host = global.getHost();
        time_value = (TextView) findViewById(R.id.channel_time);
        channel_time_info = (TextView) findViewById(R.id.channel_time_info);
        // Computed once per screen, so the clock keeps the offset that held when this screen was
        // created, such as "GMT+01:00".
        gmt = getCurrentTimezoneOffset();
        channel_name_epg = (TextView) findViewById(R.id.channel_name_epg);
        progressBar_epg_current = (ProgressBar) findViewById(R.id.progressBar_epg_current);
        m_handler = new Handler();
        // refresh the clock every second
        m_handlerTask = new Runnable()
        {
            @Override
            public void run() {
                // TimeZone.getTimeZone understands custom IDs of the form "GMT+hh:mm", so the
                // formatter shows wall time for the offset computed at creation.
                dateFormatGmt = new SimpleDateFormat("HH:mm");
                dateFormatGmt.setTimeZone(TimeZone.getTimeZone(gmt));
                time_now = dateFormatGmt.format(new Date());
                time_value.setText(time_now + " (" + gmt + ") ");
                channel_time_info.setText(time_now + " (" + gmt + ") ");
                // Reposts itself every second, so the clock keeps ticking until onDestroy removes
                // the callback.
                m_handler.postDelayed(m_handlerTask, 1000);
            }};
        // Calling run() directly paints the clock at once and sets time_now before the EPG
        // progress code below reads it; run() then schedules its own next tick.
        m_handlerTask.run();
        epg_name_channel = (TextView) findViewById(R.id.epg_name_channel);
        info = (LinearLayout) findViewById(R.id.more_info);
        linearLayout_chaine_number = (LinearLayout) findViewById(R.id.linearLayout_chaine_number);
        textView_chaine_number = (TextView) findViewById(R.id.textView_chaine_number);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // All three preferences are strings defaulting to "1": osd_time multiplies a 5 second
        // unit, osd_trans picks the overlay background and current_time "1" shows both clocks.
        osd_time = sharedPrefs.getString("osd_time_list", "1");
        osd_trans = sharedPrefs.getString("osd_transparence_list", "1");
        current_time = sharedPrefs.getString("curent_time_list", "1");
        if (current_time.equals("1")) {
            channel_time_info.setVisibility(View.VISIBLE);
            time_value.setVisibility(View.VISIBLE);
        } else {
            channel_time_info.setVisibility(View.INVISIBLE);
            time_value.setVisibility(View.INVISIBLE);
        }
        mydatabase_history = new DataBaseHistory(this);
        epg = (LinearLayout) findViewById(R.id.epg);
        // Hides the EPG bar after osd_time times 5 seconds; a setting of "2" gives 10000 ms. The
        // preference must hold an integer string, since Integer.parseInt throws on anything else.
        epg.postDelayed(new Runnable() {

            @Override
            public void run() {
                epg.setVisibility(View.GONE);

            }
        }, (Integer.parseInt(osd_time)*5000));
        current_bar = (TextView) findViewById(R.id.textView_current_info);
        current = (TextView) findViewById(R.id.epg_current_data);
        start_current_bar = (TextView) findViewById(R.id.textView_current_time_start);
        start_current = (TextView) findViewById(R.id.epg_current_time_start);
        end_current_bar = (TextView) findViewById(R.id.textView_current_time_end);
        end_current = (TextView) findViewById(R.id.epg_current_time_end);
        next_bar = (TextView) findViewById(R.id.textView_next_info);
        next = (TextView) findViewById(R.id.epg_next_data);
        start_next_bar = (TextView) findViewById(R.id.textView_next_time_start);
        start_next = (TextView) findViewById(R.id.epg_next_time_start);
        end_next_bar = (TextView) findViewById(R.id.textView_next_time_end);
        end_next = (TextView) findViewById(R.id.epg_next_time_end);
        current_desc = (TextView) findViewById(R.id.epg_current_desc);
        next_desc = (TextView) findViewById(R.id.epg_next_desc);
        // The intent must carry extras, and each string extra tested below must be non-null
        // because equals is called on it; getInt returns 0 for a missing POSITION or
        // PREV_POSITION.
        Intent data_channel_play = getIntent();
        ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
        UID_2 = data_channel_play.getExtras().getString("UID");
        SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
        MODEL_2 = data_channel_play.getExtras().getString("MODEL");
        PACK_ID_2 = data_channel_play.getExtras().getString("PACK_ID");
        CHAN = data_channel_play.getExtras().getString("chan");
        CURRENT = data_channel_play.getExtras().getString("CURRENT");
        NEXT = data_channel_play.getExtras().getString("NEXT");
        CURRENT_START = data_channel_play.getExtras().getString("CURRENT_START");
        CURRENT_END = data_channel_play.getExtras().getString("CURRENT_END");
        NEXT_START = data_channel_play.getExtras().getString("NEXT_START");
        NEXT_END = data_channel_play.getExtras().getString("NEXT_END");
        CURRENT_DESC = data_channel_play.getExtras().getString("CURRENT_DESC");
        NEXT_DESC = data_channel_play.getExtras().getString("NEXT_DESC");
        POSITION_2 = data_channel_play.getExtras().getInt("POSITION");
        PREV_POSITION = data_channel_play.getExtras().getInt("PREV_POSITION");
        NAME = data_channel_play.getExtras().getString("NAME");
        channel_name_epg.setText(NAME);
        // An empty string marks missing EPG data, which is shown as a placeholder resource instead
        // of a blank.
        if(CURRENT_DESC.equals("")){
            current_desc.setText(R.string.no_description);
        }else{
            current_desc.setText(CURRENT_DESC);
        }
        if(NEXT_DESC.equals("")){
            next_desc.setText(R.string.no_description);}
        else{
            next_desc.setText(NEXT_DESC);
        }
        if(CURRENT.equals("")){
            current_bar.setText(R.string.no_info);
            current.setText(R.string.no_info);
        }else{
            current_bar.setText(CURRENT);
            current.setText(CURRENT);
        }
        if(NEXT.equals("")){
            next_bar.setText(R.string.no_info);
            next.setText(R.string.no_info);
        }else{
            next_bar.setText(NEXT);
            next.setText(NEXT);
        }
        // A missing time shows a fixed " 00 : 00" and leaves its time_ string empty, which keeps
        // the progress bar step below from running.
        if(CURRENT_START.equals("")){
            start_current_bar.setText(" 00 : 00");
            start_current.setText(" 00 : 00");
        }else{
            // The server sends Unix time in seconds, and the HH:mm output uses the device's
            // default time zone. The value must be a decimal number, as Long.valueOf throws
            // otherwise.
            long dv_current_start = Long.valueOf(CURRENT_START)*1000;// its need to be in milisecond
            Date df1 = new java.util.Date(dv_current_start);
            time_current_start = new SimpleDateFormat("HH:mm").format(df1);

            start_current_bar.setText(time_current_start);
            start_current.setText(time_current_start);
        }
        if(CURRENT_END.equals("")){
            end_current_bar.setText(" 00 : 00");
            end_current.setText(" 00 : 00");
        }else{
            long dv_current_end = Long.valueOf(CURRENT_END)*1000;// its need to be in milisecond
            Date df2 = new java.util.Date(dv_current_end);
            time_current_end = new SimpleDateFormat("HH:mm").format(df2);
            end_current_bar.setText(time_current_end);
            end_current.setText(time_current_end);
        }
        if(NEXT_START.equals("")){
            start_next_bar.setText(" 00 : 00");
            start_next.setText(" 00 : 00");
        }else{
            long dv_next_start = Long.valueOf(NEXT_START)*1000;// its need to be in milisecond
            Date df3 = new java.util.Date(dv_next_start);
            time_next_start = new SimpleDateFormat("HH:mm").format(df3);
            start_next_bar.setText(time_next_start);
            start_next.setText(time_next_start);
        }
        if(NEXT_END.equals("")){
            end_next_bar.setText(" 00 : 00");
            end_next.setText(" 00 : 00");

        }else{
            long dv_next_end = Long.valueOf(NEXT_END)*1000;// its need to be in milisecond
            Date df4 = new java.util.Date(dv_next_end);
            time_next_end = new SimpleDateFormat("HH:mm").format(df4);
            end_next_bar.setText(time_next_end);
            end_next.setText(time_next_end);
        }
        // Runs only when all four EPG times were parsed and the clock has ticked once; otherwise
        // the progress bar keeps its layout default. The "!=" tests compare references, so they
        // work only because the four times start as the shared "" literal and each branch assigns
        // a fresh string.
        if(time_current_start!="" && time_current_end!="" && time_next_start!="" && time_next_end!="" && time_now!=""){
            // Each HH:mm string is split into hour and minute, so "20:45" gives 20 and 45.
            String[] separated_01 = time_current_start.split(":");
            int value_start_1 = Integer.parseInt(separated_01[0]);
            int value_start_2 = Integer.parseInt(separated_01[1]);
            String[] separated_02 = time_current_end.split(":");
            int value_end_1 = Integer.parseInt(separated_02[0]);
            int value_end_2 = Integer.parseInt(separated_02[1]);
            String[] separated_03 = time_now.split(":");
            int value_now_1 = Integer.parseInt(separated_03[0]);
            int value_now_2 = Integer.parseInt(separated_03[1]);
            // Converts each time to minutes since midnight, so 23:15 becomes 1395.
            double start_minute = (value_start_1*60)+value_start_2;
            double end_minute = (value_end_1*60)+value_end_2;
            double now_minute = (value_now_1*60)+value_now_2;
            // A programme that runs past midnight ends on the next day, and so does a time after
            // that midnight.
            if(end_minute<start_minute){
                // Example: start 23:30 (1410), end 00:30 (30, raised to 1470) and now 00:10 (10,
                // raised to 1450) give (1450 - 1410) * 100 / 60, about 66.7.
                end_minute+=1440;
                if(now_minute<start_minute) now_minute+=1440;
            }
            // Share of the slot already played, in minutes since midnight. Example: start 20:00
            // (1200), end 21:00 (1260), now 20:30 (1230) gives 30*100/60 = 50.
            double percentage_double = ((now_minute-start_minute)*100)/(end_minute-start_minute);
            // The cast truncates, so 66.7 shows as 66.
            int percentage_int = (int) percentage_double;
            // Clamps outside the slot: at or after the end shows 100, at or before the start shows
            // 0.
            if(now_minute>=end_minute){
                progressBar_epg_current.setProgress(100);
            }else {
                if(now_minute<=start_minute){
                    progressBar_epg_current.setProgress(0);
                }else{progressBar_epg_current.setProgress(percentage_int);}
            }
        }
        // Get URL
        mFilePath = CHAN;
        // LibVLC renders into this surface; its holder carries the keep-screen-on flag set in
        // createPlayer.
        mSurface = (SurfaceView) findViewById(R.id.player_surface_2);
        holder = mSurface.getHolder();

        //drawer menu
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Raised here and again after each overlay hide so the drawer and its list sit above the
        // video surface.
        drawer.bringToFront();
        // A fresh empty list is made before the request starts, so the adapter below and
        // onPostExecute both work with it.
        channelList = new ArrayList<Chan_nav>();
        // Loads the drawer channel list in the background. Channel up/down, digit entry and the
        // drawer index into channelList, so until this finishes those keys find no channel.
        new JSONAsyncTask().execute(host+"/channels.php?"+"login="+Uri.encode(ACTIVECODE_2)+"&"+"pack_id="+Uri.encode(PACK_ID_2)+"&"+"uid="+Uri.encode(UID_2)+"&"+"serial="+Uri.encode(SERIAL_2)+"&"+"model="+Uri.encode(MODEL_2)+"");
        // créer un adapter
        listview = (ListView) findViewById(R.id.navList);
        listview.bringToFront();
        // onPostExecute runs on the UI thread only after onCreate returns, so the adapter is
        // always in place before the task's result is added and the adapter notified.
        channeladapter = new ChannelAdapter_nav(this, R.layout.row_channel_nav, channelList);
        listview.setAdapter(channeladapter);
        //osd transperent
        if (osd_trans.equals("1")) {
            epg.setBackgroundResource(R.color.fifty_transparent);
            listview.setBackgroundResource(R.color.fifty_transparent);
        } else {
            if (osd_trans.equals("2")) {
                epg.setBackgroundResource(R.color.fully_transparent);
                listview.setBackgroundResource(R.color.fully_transparent);
            } else {
                if (osd_trans.equals("3")) {
                    epg.setBackgroundResource(R.color.fully_opaque);
                    listview.setBackgroundResource(R.color.fully_opaque);
                } else {
                    epg.setBackgroundResource(R.color.fifty_transparent);
                    listview.setBackgroundResource(R.color.fifty_transparent);
                }
            }
        }
        epg_name_channel.setText(NAME);
        epg_name_channel.setVisibility(View.VISIBLE);
        // Handles a tap on a drawer row; position is used directly as the channelList index.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Tapping the channel already playing only closes the drawer and keeps the
                    // stream running.
                    if(channelList.get(position).getCh().equals(CHAN)){
                        drawer.closeDrawer(listview);
                    }else{
                        // The target is added to the viewing history before the switch; the up and
                        // down keys do not record history.
                        add_history(position);
                        chan = channelList.get(position).getCh();
                        Intent next_video = new Intent(VideoActivity_next.this, VideoActivity_next.class);
                        next_video.putExtra("chan",chan);
                        next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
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
                        next_video.putExtra("PREV_POSITION", VideoActivity_next.POSITION_2);
                        next_video.putExtra("NAME", channelList.get(position).getName());
                        // This screen's LibVLC instance is released before the new screen starts,
                        // and finish removes this screen, so Back from the new one does not step
                        // through earlier channels.
                        releasePlayer();
                        startActivity(next_video);
                        finish();
                    }

            }
        });
        // Set up the video size.
        this.setVideoSize();
    }

    // Fits the surface to the screen, keeping the display's aspect ratio
    private void setVideoSize() {
        // Reads the screen size twice, from DisplayMetrics and from the Display's width and
        // height, and compares the two aspect ratios. If the metrics ratio is wider, the surface
        // takes the full width and a height scaled to match; otherwise it takes the full height
        // and a scaled width. Example: metrics of 1280 x 720 (1.78) with the same display size
        // take the second branch, giving 720 * 1.78 = 1280 by 720.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        float screen_aspect_ratio = (float) width / (float) height;
        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        int screen_height = getWindowManager().getDefaultDisplay().getHeight();
        float window_aspect_ratio = (float) screen_width / (float) screen_height;
        android.view.ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

        if (screen_aspect_ratio > window_aspect_ratio) {
            lp.width = screen_width;
            lp.height = (int) ((float) screen_width / screen_aspect_ratio);
        } else {
            lp.width = (int) ((float) screen_height * screen_aspect_ratio);

            lp.height = screen_height;
        }

        mSurface.setLayoutParams(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // While the info panel is showing, touches are passed on without changing any overlay.
        if (info.getVisibility()==View.VISIBLE) {} else {
            switch (action) {
                // Only a finger lift counts, so one tap causes one change.
                case MotionEvent.ACTION_UP:
                    // A tap while the EPG bar shows opens the info panel too, unless the drawer is
                    // visible, in which case both panels are hidden.
                    if (epg.getVisibility() == View.VISIBLE) {
                        info.setVisibility(View.VISIBLE);
                        if (drawer.isDrawerVisible(listview)) {
                            epg.setVisibility(View.GONE);
                            info.setVisibility(View.GONE);
                            drawer.bringToFront();
                        }
                        // Each tap queues its own hide after osd_time times 5 seconds; earlier
                        // queued hides are not removed, so the bar can disappear sooner than that
                        // after the latest tap.
                        epg.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                epg.setVisibility(View.GONE);
                                drawer.bringToFront();
                            }
                        }, (Integer.parseInt(osd_time) * 5000));
                    } else {
                        // With the bar hidden, a tap shows it, unless the drawer is visible, in
                        // which case both panels stay hidden.
                        if (drawer.isDrawerVisible(listview)) {
                            epg.setVisibility(View.GONE);
                            info.setVisibility(View.GONE);
                            drawer.bringToFront();
                        } else {
                            epg.setVisibility(View.VISIBLE);
                        }
                        epg.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                epg.setVisibility(View.GONE);
                                drawer.bringToFront();
                            }
                        }, (Integer.parseInt(osd_time) * 5000));
                    }
                    break;
            }
        }
        // The event always goes on to normal dispatch, so the drawer, the list and the root view's
        // touch listener still receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the channel at position in the history database with its name, stream URL, logo and
     * the local time as "yyyy/MM/dd HH:mm:ss"; position must be a valid channelList index.
     */
    public void add_history(int position){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        if(mydatabase_history.insert_data(channelList.get(position).getName(),channelList.get(position).getCh(),channelList.get(position).getImage(),currentDateandTime)){
        }
    }
    /**
     * Handles remote keys: up and down step through the list, Back closes overlays one at a time,
     * digits build a channel number and the last-channel key shows the EPG. Right and left open
     * and close the drawer, info toggles the info panel and the center key is tracked for a long
     * press. Keys it consumes return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode==KeyEvent.KEYCODE_DPAD_UP) {
            // next_number is one past the number of loaded channels, since numbering starts at 1,
            // so next_number - 1 is the list size. Up moves to index i + 1 and is ignored on the last channel.
            for (int i = 0; i < next_number - 1; i++) {
                if (channelList.get(i).getCh().equals(CHAN) && i + 1 < next_number - 1) {
                    chan = channelList.get(i + 1).getCh();
                    Intent next_video = new Intent(VideoActivity_next.this, VideoActivity_next.class);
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
                    next_video.putExtra("POSITION", i + 1);
                    next_video.putExtra("PREV_POSITION", VideoActivity_next.POSITION_2);
                    next_video.putExtra("NAME", channelList.get(i + 1).getName());
                    releasePlayer();
                    startActivity(next_video);
                    finish();
                }
            }
            // Returns false even after starting a switch, so the key is reported as not handled.
            return false;
        }else {
            if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
                // Mirrors the up branch: a match at index i moves to i - 1, and nothing happens on
                // the first channel.
                for (int i = 0; i < next_number - 1; i++) {
                    if (channelList.get(i).getCh().equals(CHAN) && i > 0) {
                        chan = channelList.get(i - 1).getCh();
                        Intent next_video = new Intent(VideoActivity_next.this, VideoActivity_next.class);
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
                        next_video.putExtra("PREV_POSITION", VideoActivity_next.POSITION_2);
                        next_video.putExtra("NAME", channelList.get(i - 1).getName());
                        releasePlayer();
                        startActivity(next_video);
                        finish();
                    }
                }
            } else {
                // Back removes one layer per press, in order: drawer, info panel, EPG bar,
                // typed-number box, and only then leaves the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if (drawer.isDrawerOpen(listview)) {
                        drawer.closeDrawer(listview);
                    } else {
                        if(info.getVisibility()==View.VISIBLE){
                            info.setVisibility(View.GONE);
                            drawer.bringToFront();
                        }else {
                            if(epg.getVisibility()==View.VISIBLE){
                                epg.setVisibility(View.GONE);
                                drawer.bringToFront();
                            }else {
                                if(linearLayout_chaine_number.getVisibility()==View.VISIBLE){
                                    linearLayout_chaine_number.setVisibility(View.GONE);
                                    textView_chaine_number.setText("");
                                }else {
                                    // The player is released first, and onBackPressed then
                                    // finishes the activity.
                                    releasePlayer();
                                    this.onBackPressed();
                                }
                            }
                        }
                    }
                } else {
                    // Either key code shows the EPG bar, which then hides after osd_time times 5
                    // seconds.
                    if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL || keyCode == 1177) {
                        epg.setVisibility(View.VISIBLE);
                        epg.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                epg.setVisibility(View.GONE);

                            }
                        }, (Integer.parseInt(osd_time) * 5000));
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9){
                            // The box starts empty and holds at most three digits.
                            String typed_number = textView_chaine_number.getText().toString();
                            int typed_length = typed_number.length();
                            if (typed_length == 0) {
                                // With nothing typed, 0 returns to the previous channel if the
                                // list is long enough to hold PREV_POSITION; before the list loads
                                // its size is 0, so the key does nothing.
                                if (keyCode == KeyEvent.KEYCODE_0 && PREV_POSITION < channelList.size()){
                                    // PREV_POSITION is 0 when the launching intent had none, so
                                    // the first 0 press may tune channel 1. The channel left
                                    // becomes the next screen's PREV_POSITION.
                                    add_history(PREV_POSITION);
                                    String chan = channelList.get(PREV_POSITION).getCh();
                                    Intent next_video = new Intent(VideoActivity_next.this, VideoActivity_next.class);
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
                                    next_video.putExtra("PREV_POSITION", VideoActivity_next.POSITION_2);
                                    next_video.putExtra("NAME", channelList.get(PREV_POSITION).getName());
                                    releasePlayer();
                                    startActivity(next_video);
                                    finish();
                                }else if (keyCode != KeyEvent.KEYCODE_0){
                                    linearLayout_chaine_number.setVisibility(View.VISIBLE);
                                    // The digit keys have consecutive codes, so KEYCODE_5 -
                                    // KEYCODE_0 gives 5.
                                    int digit = keyCode - KeyEvent.KEYCODE_0;
                                    textView_chaine_number.setText(typed_number + digit);
                                }
                            } else {
                                // Later digits, 0 included, are appended up to three: "12" then 3
                                // gives "123", and a fourth digit is ignored.
                                if (typed_length < 3) {
                                    int digit = keyCode - KeyEvent.KEYCODE_0;
                                    textView_chaine_number.setText(typed_number + digit);
                                }
                            }
                        }else {
                            // Right opens the drawer if it is closed; returning false reports the
                            // key as unhandled.
                            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                                if (!(drawer.isDrawerOpen(listview))) {
                                    drawer.openDrawer(Gravity.LEFT);
                                    drawer.setVisibility(View.VISIBLE);
                                    drawer.bringToFront();
                                }
                                return false;
                            }else{
                                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                                    if (drawer.isDrawerOpen(listview)) {
                                        drawer.closeDrawer(listview);
                                        drawer.bringToFront();
                                    }
                                    return false;
                                }else{
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
                                        // startTracking asks the framework to deliver
                                        // onKeyLongPress if the key is held, and it takes effect
                                        // because this path reaches the final return true; the
                                        // short press is handled in onKeyUp.
                                        event.startTracking();
                                    } else {
                                        // The info key toggles the info panel.
                                        if ((keyCode == KeyEvent.KEYCODE_INFO)) {
                                            if (info.getVisibility() == View.VISIBLE) {
                                                info.setVisibility(View.GONE);
                                            } else {
                                                info.setVisibility(View.VISIBLE);
                                            }
                                            return false;
                                        } else {
                                            // Any other key, such as volume, gets the default
                                            // handling.
                                            return super.onKeyDown(keyCode, event);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * On release of the center key, a typed number is committed; otherwise the EPG bar is shown
     * and every second press also opens the drawer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
            if (linearLayout_chaine_number.getVisibility()==View.VISIBLE) {
                // The typed number is 1-based and the list is 0-based. An entry past the list size
                // only clears the box, as the playing channel's number does.
                int chaine_int = Integer.parseInt(textView_chaine_number.getText().toString()) - 1;
                if (POSITION_2 == chaine_int || chaine_int >= channelList.size()) {
                    textView_chaine_number.setText("");
                    linearLayout_chaine_number.setVisibility(View.GONE);
                } else {
                    // History is recorded for the target before the screen switches.
                    add_history(chaine_int);
                    chan = channelList.get(chaine_int).getCh();
                    Intent next_video = new Intent(VideoActivity_next.this, VideoActivity_next.class);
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
                    next_video.putExtra("PREV_POSITION", VideoActivity_next.POSITION_2);
                    next_video.putExtra("NAME", channelList.get(chaine_int).getName());
                    releasePlayer();
                    startActivity(next_video);
                    finish();
                }
            } else {
                // With no number typed, the EPG bar is shown on every release.
                epg.setVisibility(View.VISIBLE);
                center_presses++;
                // Press 1 shows only the bar, press 2 also opens the drawer on the current
                // channel, press 3 shows the bar alone again, and so on.
                if (center_presses % 2 == 0) {
                    drawer.bringToFront();
                    // sa gère que l ouverture même si la touche entrée est utilisé
                    drawer.openDrawer(Gravity.LEFT);
                    drawer.setVisibility(View.VISIBLE);
                    // smoothScrollToPosition moves toward the current channel and setSelection
                    // then places it in view, so the drawer opens on the channel playing.
                    listview.smoothScrollToPosition(POSITION_2);
                    listview.setSelection(POSITION_2);
                }
                epg.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        epg.setVisibility(View.GONE);
                        drawer.bringToFront();
                    }
                }, (Integer.parseInt(osd_time) * 5000));

                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reached when the center key is held, because onKeyDown calls startTracking on it; it toggles
     * the info panel and returns true to consume the press.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (info.getVisibility() == View.VISIBLE) {
                info.setVisibility(View.GONE);
            } else {
                info.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Fetches the channel list off the UI thread. onPostExecute appends it to channelList and
     * then notifies the adapter.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Made non-cancelable, so the screen is blocked until onPostExecute closes it.
         */
        ProgressDialog dialog;
        // filled off the UI thread, handed to channelList in onPostExecute
        ArrayList<Chan_nav> loaded = new ArrayList<Chan_nav>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(VideoActivity_next.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // Only the first URL passed to execute is fetched.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // A status other than 200 skips parsing and returns false with nothing loaded.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object holding a "channels" array, and each entry
                    // needs every key read below, since getString throws JSONException for a
                    // missing key. That exception stops the loop, but channels parsed before it
                    // remain in loaded.
                    JSONArray jarray = jsono.getJSONArray("channels");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        // Each array entry becomes one Chan_nav row in the drawer.
                        Chan_nav cha = new Chan_nav();
                        // Display numbers start at 1 and follow the server order. next_number also bounds
                        // the up/down search in onKeyDown, so onPostExecute advances it once per
                        // channel added.
                        cha.setNumber( "" + (next_number + i) );
                        cha.setName( object.getString("name") );
                        // "ch" is the stream URL later passed as the "chan" extra and compared
                        // with CHAN, and "logo" is the image stored with history entries.
                        cha.setCh(object.getString("ch"));
                        cha.setImage(object.getString("logo"));
                        cha.setImage_arrow( "2130837652" );
                        // The row's EPG text is the same "current" title that is stored as its
                        // more-info title.
                        cha.setEpg_channel(object.getString("current"));
                        cha.setMore_info_current( object.getString("current") );
                        cha.setMore_info_current_start( object.getString("start_current") );
                        cha.setMore_info_current_end( object.getString("end_current") );
                        cha.setMore_info_current_description( object.getString("desc_current") );
                        cha.setMore_info_next( object.getString("next") );
                        cha.setMore_info_next_start( object.getString("start_next") );
                        cha.setMore_info_next_end( object.getString("end_next") );
                        cha.setMore_info_next_description( object.getString("desc_next") );
                        loaded.add(cha);
                    }
                    return true;
                }

            } catch(IOException e){
                // A network or read failure ends here and the task returns false; other exception
                // types are not caught.
                e.printStackTrace();
            } catch(JSONException e){
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // cancel closes the blocking dialog whatever the result.
            dialog.cancel();
            // Whatever reached loaded is appended regardless of the result, which after a failure
            // may be nothing or part of the list.
            channelList.addAll(loaded);
            next_number += loaded.size();
            // notifyDataSetChanged makes the drawer redraw with the new rows.
            channeladapter.notifyDataSetChanged();

        }
    }

    /**
     * Formats the default time zone's offset at the current instant, daylight saving included, as
     * "GMT+hh:mm". Example: 19800000 ms gives 5 hours and 330 % 60 = 30 minutes, so "GMT+05:30";
     * -12600000 ms gives -3 and -210 % 60 = -30, which abs turns into "GMT-03:30".
     */
    public String getCurrentTimezoneOffset() {

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only forwards to the default handling; the surface size set in onCreate is not
        // recomputed here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player is built on each resume from mFilePath, which onCreate fixed, and onPause
        // releases it, so each visible period has its own LibVLC instance.
        createPlayer(mFilePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock's reposting; without it the handler would keep running the task and
        // holding this activity after destruction.
        m_handler.removeCallbacks(m_handlerTask);
        releasePlayer();
    }

    /**
     * Creates the LibVLC player and starts playing the given media
     */
    private void createPlayer(String media) {
        // Releasing first means a repeat call never leaves an earlier instance running.
        releasePlayer();
        try {
            // A null URL throws here, inside the try, and ends in the error toast.
            if (media.length() > 0) {
                Toast toast = Toast.makeText(this, media, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            // Create LibVLC
            ArrayList<String> options = new ArrayList<String>();
            // LibVLC is built with its default options.
            libvlc = new LibVLC(this);
            // Keeps the display awake while the surface is shown.
            holder.setKeepScreenOn(true);

            // Create media player
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);

            // Set up video output
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            // The output gets its view and this callback before attachViews, which attaches to the
            // view just set.
            vout.setVideoView(mSurface);
            vout.addCallback(this);
            vout.attachViews();

            Media m = new Media(libvlc, Uri.parse(media));
            mMediaPlayer.setMedia(m);
            // play starts the stream; end of stream is later reported through mPlayerListener.
            mMediaPlayer.play();
        } catch (Exception e) {
            // Any failure while building or starting the player shows this toast and leaves the
            // screen without playback.
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
        }

        // Touching the screen seeks to the matching horizontal position
        mSurface.getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // p is the touch's share of the screen width: x = 640 on a 1280 pixel wide
                        // screen gives 0.5, so the player jumps to half of the media.
                        Float p = motionEvent.getX()/size.x;
                        Long time = (long) (mMediaPlayer.getLength()/p);
                        // The position changes only on seekable media; otherwise the touch is
                        // consumed with no effect.
                        if(mMediaPlayer.isSeekable())
                            mMediaPlayer.setPosition(p);
                        break;
                }
                // Returning true consumes every touch on the root view.
                return true;
            }
        });
    }

    /**
     * Returns at once when libvlc is null, so a second call after a release does nothing.
     * Otherwise it stops playback, detaches the output and then frees LibVLC, in that order.
     */
    private void releasePlayer() {
        if (libvlc == null)
            return;
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        // The holder stays: onResume's createPlayer calls holder.setKeepScreenOn again.
        libvlc.release();
        libvlc = null;

        // The stored video size is cleared until onNewLayout reports a new one.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * Registered with IVLCVout.addCallback
     */
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A layout with zero width or height is ignored, keeping the last valid size.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

    /**
     * After a hardware acceleration error the player is released and stays released until
     * createPlayer runs again on the next resume.
     */
    @Override
    public void onHardwareAccelerationError(IVLCVout vout) {
        // Handle errors with hardware acceleration
        this.releasePlayer();
        Toast.makeText(this, "Error with hardware acceleration", Toast.LENGTH_LONG).show();
    }

    /**
     * Being static, it holds no hidden reference to the activity; the owner is reached only
     * through mOwner.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VideoActivity_next> mOwner;

        public MyPlayerListener(VideoActivity_next owner) {
            mOwner = new WeakReference<VideoActivity_next>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            VideoActivity_next player = mOwner.get();

            switch (event.type) {
                // At end of stream the player is released, leaving the screen without video until
                // onResume runs createPlayer again or the channel changes.
                case MediaPlayer.Event.EndReached:
                    player.releasePlayer();
                    break;
                default:
                    break;
            }
        }


    }
}
