/*
 * Plays one live channel full screen and overlays its programme guide. onCreate reads the stream
 * URL, login data and guide text from the launching intent into static fields, fills the guide
 * panel, starts a once-a-second clock and begins downloading the channel list into the side
 * drawer. Playback starts later, in surfaceCreated, on a MediaPlayer drawn on the SurfaceView.
 * Drawer clicks, up/down keys, key 0 and a typed number confirmed with centre each look up an
 * entry in channelList, copy its guide fields into an Intent for VideoMediaPlayer_next, release
 * the player, start that activity and finish this one. channelList and next_number change only in
 * onPostExecute, so channel switching by key or number works only after the list has loaded.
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
 * The activity is its own SurfaceHolder.Callback and OnPreparedListener, so surface events and the
 * prepared event arrive in the methods below.
 */
public class VideoMediaPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener 

{
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Guide text for the playing channel, copied from the intent extras in onCreate. The start and
	 * end values are epoch seconds held as strings. Because the fields are static, every instance
	 * of this class shares them.
	 */
	static String CURRENT;
	static String NEXT;
	static String CURRENT_START;
	static String CURRENT_END;
	static String NEXT_START;
	static String NEXT_END;
	static String CURRENT_DESC;
	static String NEXT_DESC;
	/**
	 * Each guide value is shown twice: in the *_bar views and in the matching views of the epg
	 * panel.
	 */
	public TextView current;
	public TextView start_current;
	public TextView end_current;
	public TextView next;
	public TextView start_next;
	public TextView end_next;
	public TextView current_bar;
	public TextView start_current_bar;
	public TextView end_current_bar;
	public TextView next_bar;
	public TextView start_next_bar;
	public TextView end_next_bar;
	public TextView current_desc;
	public TextView next_desc;
	/**
	 * channelList is filled by JSONAsyncTask. Its indices are the POSITION values that are passed
	 * between activities.
	 */
	ChannelAdapter_nav channeladapter;
	Channal_historyAdapter channeladapter_history;
	ArrayList<Chan_nav> channelList;
	ArrayList<Chan_history> channelList_hist;
	/**
	 * Next channel number to hand out, starting at 1. After the channel list loads, next_number - 1 equals
	 * the number of channels added, and the up/down key loops use that as their bound.
	 */
	int next_number = 1;
	LinearLayout epg;
	ListView listview_history;
	ListView listview;
	DrawerLayout drawer;
	/**
	 * Login and device values from the intent. They go into the channel-list URL and are passed on
	 * unchanged with every channel switch.
	 */
	static String ACTIVECODE_2;
	static String UID_2;
	static String SERIAL_2;
	static String MODEL_2;
	static String PACK_ID_2;
	/**
	 * chaine_2 is the stream URL given to setDataSource. It is also compared with each entry's
	 * getCh() to find the playing channel in channelList.
	 */
	static String chaine_2;
	static String chan;
	static String NAME;
	/**
	 * HH:mm texts of the guide times. A time stays "" when its extra is empty, and that "" turns
	 * off the progress computation in onCreate.
	 */
	String time_current_start="";
	String time_current_end="";
	String time_next_start="";
	String time_next_end="";
	/**
	 * POSITION_2 is the channelList index of the playing channel. PREV_POSITION is the index that
	 * key 0 jumps to.
	 */
	static int POSITION_2;
	static int PREV_POSITION;
	LinearLayout LinearLayout_history;
	LinearLayout info;
	/**
	 * Preference strings. osd_time times 5000 gives the hide delay in ms for the overlays.
	 * osd_trans picks the background. current_time set to "1" shows the clock.
	 */
	String osd_time;
	String osd_trans;
	String current_time;
	DataBaseHistory mydatabase_history;
	DataBaseNav mydatabase_nav;
	String host;
	Global global;
	LinearLayout linearLayout_chaine_number;
	TextView textView_chaine_number;
	TextView time_value; 
	TextView channel_time_info; 
	TextView channel_name_epg;
	// time
	SimpleDateFormat dateFormatGmt;
	/**
	 * A fixed offset zone id such as "GMT+01:00", computed once in onCreate and used as the
	 * clock's time zone.
	 */
	String gmt;
	String time_now = "";
	// progress
	ProgressBar progressBar_epg_current;
	TextView epg_name_channel;
	Handler m_handler;
	Runnable m_handlerTask;
	/**
	 * Counts centre-key releases made while no number is being typed. Every even count also opens
	 * the drawer.
	 */
	int center_presses = 0;

	/**
	 * Builds the whole screen state in one pass. It sets up views and preferences, starts the
	 * clock, reads the intent into the static fields, fills the guide panel and progress bar, and
	 * starts the channel download. Playback itself waits for surfaceCreated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_vlc);
		// The cast works only when the manifest's application class is Global. host is the base
		// URL that channels.php is appended to.
		global = ((Global)getApplication());
		host = global.getHost();
		time_value = (TextView) findViewById(R.id.channel_time);
		channel_time_info = (TextView) findViewById(R.id.channel_time_info);
		// gmt must be set before the clock task first runs a few lines below, because the task
		// formats with it.
		gmt = getCurrentTimezoneOffset();
        channel_name_epg = (TextView) findViewById(R.id.channel_name_epg);
		progressBar_epg_current = (ProgressBar) findViewById(R.id.progressBar_epg_current);
		// refresh the clock every second
		m_handler = new Handler();
		m_handlerTask = new Runnable()
		{
			@Override
			public void run() {
				// A new formatter is built on every tick, always in the fixed gmt zone. A tick at
				// 20:15 with gmt "GMT+01:00" shows "20:15 (GMT+01:00) ".
				dateFormatGmt = new SimpleDateFormat("HH:mm");
				dateFormatGmt.setTimeZone(TimeZone.getTimeZone(gmt));
				time_now = dateFormatGmt.format(new Date());
				time_value.setText(time_now + " (" +gmt + ") ");
				channel_time_info.setText(time_now + " (" +gmt + ") ");
				// The task re-posts itself, so the clock keeps updating every 1000 ms until
				// onDestroy removes it.
				m_handler.postDelayed(m_handlerTask, 1000);
			}
		};
		// Running the task once right away fills time_now before the progress check further down.
		// That check is skipped while time_now is "".
		m_handlerTask.run();
		epg_name_channel= (TextView) findViewById(R.id.epg_name_channel);
		LinearLayout_history = (LinearLayout) findViewById(R.id.LinearLayout_history);
		// osd info
		info = (LinearLayout) findViewById(R.id.more_info);
		// choix du numéro de chaine
		linearLayout_chaine_number = (LinearLayout) findViewById(R.id.linearLayout_chaine_number);
		textView_chaine_number = (TextView) findViewById(R.id.textView_chaine_number);
		// All three preferences default to "1" when unset.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		osd_time  = prefs.getString("osd_time_list", "1");
		osd_trans = prefs.getString("osd_transparence_list", "1");
		current_time = prefs.getString("curent_time_list", "1");
		// Only "1" shows the clock views. Any other value makes them INVISIBLE, so they still take
		// up layout space.
		if( current_time.equals("1") )
		{
			channel_time_info.setVisibility(View.VISIBLE);
			time_value.setVisibility(View.VISIBLE);
		}
		else
		{
			channel_time_info.setVisibility(View.INVISIBLE);
			time_value.setVisibility(View.INVISIBLE);
		}
		mydatabase_history = new DataBaseHistory(this);
		mydatabase_nav = new DataBaseNav(this);
		epg = (LinearLayout) findViewById(R.id.epg);
        // The first guide panel hides itself after osd_time × 5000 ms, so "2" gives 10000 ms. A
        // preference that is not an integer string makes parseInt throw here.
        epg.postDelayed(new Runnable() {
            @Override
            public void run() {
            	epg.setVisibility(View.GONE);
            }
        }, Integer.parseInt(osd_time) * 5000 );
		mSurfaceView = (SurfaceView) findViewById(R.id.player_surface_2);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering the callback leads to surfaceCreated, which reads chaine_2. The surface is
		// created only after this view is attached, so the assignment of chaine_2 further down has
		// already run by then.
		mSurfaceHolder.addCallback(this);
		//get epg info avant de recevoir les donnees de recherche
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
		// getExtras() must not be null. Every string extra that is checked with equals below must
		// be present, because a missing one is null and equals would throw NullPointerException.
		Intent data_channel_play = getIntent();
		ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
		UID_2 = data_channel_play.getExtras().getString("UID");
		SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
		MODEL_2 = data_channel_play.getExtras().getString("MODEL");
		PACK_ID_2 = data_channel_play.getExtras().getString("PACK_ID");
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
		NAME = data_channel_play.getExtras().getString("name");
		chaine_2 = data_channel_play.getExtras().getString("chaine");
        channel_name_epg.setText(NAME);
		// An empty description shows the no_description resource instead. The same "" rule applies
		// to the guide titles and times below.
		if(CURRENT_DESC.equals(""))
		{
			current_desc.setText(R.string.no_description);
		} else {
			current_desc.setText(CURRENT_DESC);
		}
		if(NEXT_DESC.equals(""))
		{
			next_desc.setText(R.string.no_description);
		} else {
			next_desc.setText(NEXT_DESC);
		}
		// info sur la chaine
		if(CURRENT.equals(""))
		{
			current_bar.setText(R.string.no_info);
			current.setText(R.string.no_info);
		} else {
			current_bar.setText(CURRENT);
			current.setText(CURRENT);
		}
		if(NEXT.equals(""))
		{
			next_bar.setText(R.string.no_info);
			next.setText(R.string.no_info);
		} else {
			next_bar.setText(NEXT);
			next.setText(NEXT);
		}
		// EPG times arrive as epoch seconds and are multiplied by 1000 for Date. For example,
		// "3600" becomes 3600000 ms, which prints as 01:00 in a UTC+0 zone. An empty value shows "
		// 00 : 00" and leaves time_current_start empty, so the progress bar below is not updated.
		if(CURRENT_START.equals(""))
		{
			start_current_bar.setText(" 00 : 00");
			start_current.setText(" 00 : 00");
		} else {
			// Long.valueOf throws NumberFormatException for text that is not digits. The times are
			// formatted in the device's default zone, while the clock uses gmt.
			long dv_current_start = Long.valueOf(CURRENT_START)*1000;
			Date df1 = new Date(dv_current_start);
			time_current_start = new SimpleDateFormat("HH:mm").format(df1);
			start_current_bar.setText(time_current_start);
			start_current.setText(time_current_start);
		}
		if(CURRENT_END.equals(""))
		{
			end_current_bar.setText(" 00 : 00");
			end_current.setText(" 00 : 00");
		} else {
			long dv_current_end = Long.valueOf(CURRENT_END)*1000;
			Date df2 = new Date(dv_current_end);
			time_current_end = new SimpleDateFormat("HH:mm").format(df2);
			end_current_bar.setText(time_current_end);
			end_current.setText(time_current_end);
		}
		if(NEXT_START.equals(""))
		{
			start_next_bar.setText(" 00 : 00");
			start_next.setText(" 00 : 00");
		} else {
			long dv_next_start = Long.valueOf(NEXT_START)*1000;
			Date df3 = new Date(dv_next_start);
			time_next_start = new SimpleDateFormat("HH:mm").format(df3);
			start_next_bar.setText(time_next_start);
			start_next.setText(time_next_start);
		}
		if(NEXT_END.equals(""))
		{
			end_next_bar.setText(" 00 : 00");
			end_next.setText(" 00 : 00");
		} else {
			long dv_next_end = Long.valueOf(NEXT_END)*1000;
			Date df4 = new Date(dv_next_end);
			time_next_end = new SimpleDateFormat("HH:mm").format(df4);
			end_next_bar.setText(time_next_end);
			end_next.setText(time_next_end);
		}
		// progress bar info chaine en cours
		    if(!time_current_start.equals("") && !time_current_end.equals("") && !time_next_start.equals("") && !time_next_end.equals("") && !time_now.equals("") )
		    {
		    	 // current start
		        String delims = "[:]";
		        // The bar uses only the current programme's start and end, yet it needs all four
		        // times and time_now to be non-empty. Each HH:mm text is split on ':' and turned
		        // into minutes since midnight.
		        String[] separated_01 = time_current_start.split(delims);
		        int value_start_1 = Integer.parseInt(separated_01[0]);
		        int value_start_2 = Integer.parseInt(separated_01[1]);

		        // current end
		        String delims_2 = "[:]";
		        String[] separated_02 = time_current_end.split(delims_2);
		        int value_end_1 = Integer.parseInt(separated_02[0]);
		        int value_end_2 = Integer.parseInt(separated_02[1]);

		        // now
		        String delims_3 = "[:]";
		        String[] separated_03 = time_now.split(delims_3);
		        int value_now_1 = Integer.parseInt(separated_03[0]);
		        int value_now_2 = Integer.parseInt(separated_03[1]);
	    	    
		        // calcul first hour
		        double start_minute = value_start_1*60 +value_start_2 ;
		        double end_minute = value_end_1*60 +value_end_2 ;
		        double now_minute = value_now_1*60 +value_now_2 ;
		        // A programme that crosses midnight (23:30 to 00:30) ends on the next day.
		        if( end_minute < start_minute )
		        {
		        	// A programme from 23:30 (1410) to 00:30 (30) gives end_minute 1470. At 00:10
		        	// now is 10, which is below 1410, so it becomes 1450. Then (1450 - 1410) × 100
		        	// / 60 = 66.6, stored as 66.
		        	end_minute = end_minute + 1440 ;
		        	if( now_minute < start_minute ) now_minute = now_minute + 1440 ;
		        }
		        
		        // Worked case: start 20:00 = 1200, end 21:30 = 1290, now 20:45 = 1245. (45 × 100)
		        // / 90 = 50, so the bar shows 50.
		        double pourcentage = ( now_minute - start_minute)*100 / ( end_minute - start_minute );
		        int percentage_int = (int) pourcentage;
	        	// When start equals end, the division above gives Infinity or NaN. In that case
	        	// now is always either ≥ end or ≤ start, so one of the clamps applies and
	        	// percentage_int is never used.
	        	if( now_minute >= end_minute )
	        	{
	    	        progressBar_epg_current.setProgress(100);
	        	}
	        	else if (now_minute <= start_minute )
	        	{
	    	        progressBar_epg_current.setProgress(0);
	        	}
	        	else
	        	{
		            progressBar_epg_current.setProgress(percentage_int);
	        	}
		    }
		
		// bringToFront keeps the drawer drawn above the video surface and the panels. The overlay
		// handlers call it again after they change visibility.
		drawer  = (DrawerLayout ) findViewById(R.id.drawer_layout);
		drawer.bringToFront();
		// The list starts empty. onPostExecute adds into this same list object and then calls
		// notifyDataSetChanged on channeladapter. The download started next passes every query
		// value through Uri.encode, so characters such as & or spaces in the login data cannot
		// break the query string.
		channelList = new ArrayList<Chan_nav>();
		// The channel list fills asynchronously. Until onPostExecute runs, channelList is empty,
		// and the key handlers find no channel to switch to.
		new JSONAsyncTask().execute(host+"/channels.php?login="+Uri.encode(ACTIVECODE_2)+"&pack_id="+Uri.encode(PACK_ID_2)+"&uid="+Uri.encode(UID_2)+"&serial="+Uri.encode(SERIAL_2)+"&model="+Uri.encode(MODEL_2));
		listview = (ListView) findViewById(R.id.navList);
		channeladapter = new ChannelAdapter_nav(this, R.layout.row_channel_nav, channelList);
		listview.setAdapter(channeladapter);
		channelList_hist = new ArrayList<Chan_history>();
		listview_history = (ListView) findViewById(R.id.navList_history);
		channeladapter_history = new Channal_historyAdapter(this, R.layout.row_channel_nav_history, channelList_hist);
		listview_history.setAdapter(channeladapter_history);
		listview_history.clearFocus();
		// The focus and selection calls are posted, so they run after the list has been laid out
		// rather than inside onCreate. The drawer list selects POSITION_2, the playing channel.
		listview_history.post(new Runnable() {
			@Override
			public void run() {
				listview_history.requestFocusFromTouch();
				listview_history.setSelection(0);
				listview_history.requestFocus();
			}
		});
			
		listview.clearFocus();
		listview.post(new Runnable() {
			@Override
			public void run() {
				listview.requestFocusFromTouch();
				listview.setSelection(POSITION_2);
				listview.requestFocus();
			}
		});
		// "1" and any unknown value give half transparency, "2" makes the backgrounds fully
		// transparent and "3" makes them opaque.
		if(osd_trans.equals("1"))
		{
			epg.setBackgroundResource( R.color.fifty_transparent);
			listview.setBackgroundResource( R.color.fifty_transparent);
		}
		else if (osd_trans.equals("2"))
		{
			epg.setBackgroundResource( R.color.fully_transparent);
			listview.setBackgroundResource( R.color.fully_transparent);
		}
		else if (osd_trans.equals("3"))
		{
			epg.setBackgroundResource( R.color.fully_opaque );
			listview.setBackgroundResource( R.color.fully_opaque );
		}
		else
		{
			epg.setBackgroundResource( R.color.fifty_transparent );
			listview.setBackgroundResource( R.color.fifty_transparent );
		}
        listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
		epg_name_channel.setText(NAME);
		epg_name_channel.setVisibility(View.VISIBLE);
		// Capture ListView item click de la listnav
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Clicking the channel that is already playing only closes the drawer. Any other
            	// entry is written to both history tables and its guide fields are copied into
            	// extras. The player is then released before the next activity starts, and
            	// finish() closes this one.
            	if(channelList.get(position).getCh().equals(chaine_2))
            	{
            		drawer.closeDrawer(listview); 
            	}
            	else
            	{
                	add_history(position);
                	add_history_nav(position);
                	chan = channelList.get(position).getCh();
                	// Envoie des informations a VideoMediaPlayer_next vers VideoMediaPlayer
                	Intent next_video = new Intent(VideoMediaPlayer.this, VideoMediaPlayer_next.class);
                	// chaine 
                	next_video.putExtra("chan", chan);
                	next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
            		next_video.putExtra("UID", UID_2);
            		next_video.putExtra("SERIAL", SERIAL_2);
            		next_video.putExtra("MODEL", MODEL_2);
            		next_video.putExtra("PACK_ID", PACK_ID_2);
            		// epg
            		next_video.putExtra("CURRENT", channelList.get(position).getMore_info_current());
            		next_video.putExtra("NEXT", channelList.get(position).getMore_info_next());
            		next_video.putExtra("CURRENT_START", channelList.get(position).getMore_info_current_start());
            		next_video.putExtra("CURRENT_END", channelList.get(position).getMore_info_current_end());
            		next_video.putExtra("NEXT_START", channelList.get(position).getMore_info_next_start());
            		next_video.putExtra("NEXT_END", channelList.get(position).getMore_info_next_end());
            		next_video.putExtra("CURRENT_DESC", channelList.get(position).getMore_info_current_description());
            		next_video.putExtra("NEXT_DESC", channelList.get(position).getMore_info_next_description());
            		next_video.putExtra("POSITION", position);
            		// The playing index becomes the new activity's PREV_POSITION. In this class,
            		// PREV_POSITION is what key 0 jumps to.
            		next_video.putExtra("PREV_POSITION", POSITION_2);
            		next_video.putExtra("NAME", channelList.get(position).getName());
            		releaseMediaPlayer();
            		startActivity(next_video);
                	finish();
            	}
            }	
        });
		//get date 
        long dv_now = Long.valueOf(System.currentTimeMillis())*1000;
		Date df_now = new Date(dv_now);
		String channel_time = new SimpleDateFormat("HH:mm").format(df_now);
	}
	
	/**
	 * Stores the name and ch of the entry at position in the nav table. position must be a valid
	 * channelList index, or get throws.
	 */
	public void add_history_nav(int position) 
	{
		boolean insertData  = mydatabase_nav.insert_data_nav(channelList.get(position).getName(),
        		channelList.get(position).getCh()
        		);
        if (insertData == true) 
        {
        } 
	}
	
	
	/**
	 * Stores the entry's name, ch and image with the current local time, formatted as yyyy/MM/dd
	 * HH:mm:ss, in the history table. position must be a valid channelList index.
	 */
	public void add_history(int position)
	{
    	// Historique
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	String currentDateandTime = sdf.format(new Date());
	    boolean insertData  = mydatabase_history.insert_data(channelList.get(position).getName(),
        		channelList.get(position).getCh(),
        		channelList.get(position).getImage(),
        		currentDateandTime
        		);
        if (insertData == true) 
        {
        } 
	}
	
	/**
	 * Downloads the channel list for this login and pack and appends one Chan_nav per JSON entry
	 * to channelList on the UI thread. Numbers are assigned from next_number in response order.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> 
	{

        /**
         * Shown in onPreExecute and cancelled in onPostExecute whatever the result.
         * setCancelable(false) keeps the user from dismissing it while loading.
         */
        ProgressDialog dialog;
        // Filled on the background thread and handed to channelList in onPostExecute.
        ArrayList<Chan_nav> loaded = new ArrayList<Chan_nav>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(VideoMediaPlayer.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            dialog.setCancelable(false);

        }

        /**
         * Runs on a worker thread. It returns true only for HTTP 200 with a top-level object whose
         * "channels" array parses completely. Any other status returns false with nothing loaded.
         * Each entry needs all of name, ch, logo, current, start_current, end_current,
         * desc_current, next, start_next, end_next and desc_next. A missing key throws
         * JSONException, which ends the loop and returns false while keeping the earlier entries.
         */
        @Override
        protected Boolean doInBackground(String... urls) {

            try {
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    JSONArray jarray = jsono.getJSONArray("channels");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        Chan_nav cha=new Chan_nav();
                        // Numbers count on from next_number without changing it here. With
                        // next_number at 1, the third entry gets "3". next_number is advanced only
                        // in onPostExecute, on the UI thread.
                        cha.setNumber(""+(next_number + loaded.size()));
                        cha.setName(object.getString("name"));
                        cha.setCh(object.getString("ch"));
                        cha.setImage(object.getString("logo"));
                        cha.setImage_arrow("2130837652");
                        // The "current" title feeds both the drawer row's guide text and the
                        // more-info current field.
                        cha.setEpg_channel(object.getString("current"));
                        // More info 
                        cha.setMore_info_current(object.getString("current"));
                        cha.setMore_info_current_start(object.getString("start_current"));
                        cha.setMore_info_current_end(object.getString("end_current"));
                        cha.setMore_info_current_description(object.getString("desc_current"));
                        cha.setMore_info_next(object.getString("next"));
                        cha.setMore_info_next_start(object.getString("start_next"));
                        cha.setMore_info_next_end(object.getString("end_next"));
                        cha.setMore_info_next_description(object.getString("desc_next"));
                        loaded.add(cha);
                    }
                    // Reached only after every array entry has been added to loaded.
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
        protected void onPostExecute(Boolean result)
        {
        	// This runs on the UI thread, so the list, next_number and the adapter are updated here rather
        	// than from doInBackground. Entries loaded before a failure are kept.
        	dialog.cancel();
        	channelList.addAll(loaded);
        	next_number = next_number + loaded.size();
        	channeladapter.notifyDataSetChanged();
            if(result==false)
            {

            }

        }

    }
	
	/**
	 * Builds a new player for chaine_2 each time the surface is created. prepare() blocks the UI
	 * thread until the stream is ready or fails. onPrepared, registered before it, starts
	 * playback.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(mSurfaceHolder);
		 try 
		 {
			mMediaPlayer.setDataSource(chaine_2);
			// The listener is set before prepare(), which blocks until the stream is ready. Any
			// exception below is swallowed, which leaves the screen without playback.
			mMediaPlayer.setOnPreparedListener(VideoMediaPlayer.this);
			mMediaPlayer.prepare();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} 
		 catch (IllegalArgumentException e1) 
		 {
		} catch (SecurityException e1) 
		{
		} catch (IllegalStateException e1) 
		{
		} 
		 catch (IOException e1) 
		 {
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	/**
	 * Nothing is released here. The player is released in onPause, in onDestroy and before every
	 * channel switch.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{

	}
	/**
	 * Starts the mMediaPlayer field, not the mp argument. Both are the same object until
	 * releaseMediaPlayer clears the field.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		mMediaPlayer.start();
    }
	/**
	 * Playback stops whenever the activity pauses. Nothing in this class restarts it except
	 * surfaceCreated, which builds a new player.
	 */
	@Override
    protected void onPause() 
	{
        super.onPause();  // Always call the superclass method first
        releaseMediaPlayer();
    }
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();
	    releaseMediaPlayer();
	    // Removing the clock task ends its self-reposting one-second loop. Without this, the
	    // handler keeps running it and holds the activity's views.
	    m_handler.removeCallbacks(m_handlerTask);
	}
	/**
	 * Nulls the field after release, so later calls (a channel switch or BACK, then onPause and
	 * onDestroy) do nothing. release() is valid in every player state, also after a failed
	 * setDataSource or prepare, where stop() would throw.
	 */
	private void releaseMediaPlayer() 
	{
	    if (mMediaPlayer != null) {
	        mMediaPlayer.release();
	        mMediaPlayer = null;
	    }
	}

	/**
	 * Returning true consumes a key. Returning false, or the super call at the end, leaves it to
	 * the framework.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	// INFO toggles the info panel and returns false, so the key still counts as unhandled.
    	if(keyCode == KeyEvent.KEYCODE_INFO) 
    	{
            if (info.getVisibility() == View.VISIBLE) 
            {
                info.setVisibility(View.GONE);
            } 
            else 
            {
                info.setVisibility(View.VISIBLE);
            }
    		return false;
    	}
    	else if(keyCode == KeyEvent.KEYCODE_PAGE_UP ||  keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) 
		{
    		// Finds the playing channel in the list and switches to the entry after it. For the up
    		// keys, this means one position further down the list. The last entry is not
    		// matched, so on the last channel nothing happens.
    		for(int i = 0; i < next_number-2; i++)
    		{
    			// With 5 channels, next_number is 6, so i runs from 0 to 3 and i+1 reaches index
    			// 4, the last one. The bound comes from next_number, which changes together with
    			// channelList, so get(i+1) stays in range.
    			if(channelList.get(i).getCh().equals(chaine_2) )
    			{
    				chan = channelList.get(i+1).getCh();
    		    	// Envoie des informations a VideoMediaPlayer_next vers VideoMediaPlayer
    					Intent next_video = new Intent(VideoMediaPlayer.this, VideoMediaPlayer_next.class);
    					next_video.putExtra("chan", chan);
                    	next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
                		next_video.putExtra("UID", UID_2);
                		next_video.putExtra("SERIAL", SERIAL_2);
                		next_video.putExtra("MODEL", MODEL_2);
                		next_video.putExtra("PACK_ID", PACK_ID_2);
                		// epg
                		next_video.putExtra("CURRENT", channelList.get(i+1).getMore_info_current());
                		next_video.putExtra("NEXT", channelList.get(i+1).getMore_info_next());
                		next_video.putExtra("CURRENT_START", channelList.get(i+1).getMore_info_current_start());
                		next_video.putExtra("CURRENT_END", channelList.get(i+1).getMore_info_current_end());
                		next_video.putExtra("NEXT_START", channelList.get(i+1).getMore_info_next_start());
                		next_video.putExtra("NEXT_END", channelList.get(i+1).getMore_info_next_end());
            		    next_video.putExtra("CURRENT_DESC", channelList.get(i+1).getMore_info_current_description());
            		    next_video.putExtra("NEXT_DESC", channelList.get(i+1).getMore_info_next_description());
                		next_video.putExtra("POSITION", i+1);
    					next_video.putExtra("PREV_POSITION", POSITION_2);
            			next_video.putExtra("NAME", channelList.get(i+1).getName());
        			    releaseMediaPlayer();
    					startActivity(next_video);
    			    	finish();
    			}
    			
    		}
    		return false;
		}
    	else if(keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN ||  keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) 
    	{
    		// Finds the playing channel and switches to the entry before it. The first entry is
    		// not matched, so on the first channel nothing happens.
    		for(int i = 1; i < next_number-1; i++)
    		{
    			// With 5 channels, i runs from 1 to 4 and i-1 reaches index 0. Before the list
    			// loads, next_number is 1 and the loop does not run.
    			if(channelList.get(i).getCh().equals(chaine_2) )
    			{
    				chan = channelList.get(i-1).getCh();
	    	    	// Envoie des informations a VideoMediaPlayer_next vers VideoMediaPlayer
	    					Intent next_video = new Intent(VideoMediaPlayer.this, VideoMediaPlayer_next.class);
        					next_video.putExtra("chan", chan);
                        	next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
                    		next_video.putExtra("UID", UID_2);
                    		next_video.putExtra("SERIAL", SERIAL_2);
                    		next_video.putExtra("MODEL", MODEL_2);
                    		next_video.putExtra("PACK_ID", PACK_ID_2);
                    		// epg
                    		next_video.putExtra("CURRENT", channelList.get(i-1).getMore_info_current());
                    		next_video.putExtra("NEXT", channelList.get(i-1).getMore_info_next());
                    		next_video.putExtra("CURRENT_START", channelList.get(i-1).getMore_info_current_start());
                    		next_video.putExtra("CURRENT_END", channelList.get(i-1).getMore_info_current_end());
                    		next_video.putExtra("NEXT_START", channelList.get(i-1).getMore_info_next_start());
                    		next_video.putExtra("NEXT_END", channelList.get(i-1).getMore_info_next_end());
                    		next_video.putExtra("CURRENT_DESC", channelList.get(i-1).getMore_info_current_description());
                    		next_video.putExtra("NEXT_DESC", channelList.get(i-1).getMore_info_next_description());
                    		next_video.putExtra("POSITION", i-1);
	    					next_video.putExtra("PREV_POSITION", POSITION_2);
	            			next_video.putExtra("NAME", channelList.get(i-1).getName());
	        			    releaseMediaPlayer();
	    					startActivity(next_video);
	    			    	finish();
        			}
    		}
    		return true;
    	}  	
    	else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
    	{
			// Calling startTracking and returning true is what lets the framework call
			// onKeyLongPress when centre is held.
			event.startTracking();
			return true;
    	}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) 
		{
    		// RIGHT opens the drawer only when it is closed. It returns false either way.
    		if (!drawer.isDrawerOpen(listview)) {
    		    drawer.openDrawer(Gravity.LEFT);
    		    drawer.setVisibility(View.VISIBLE);
    		    drawer.bringToFront();
    		}
    		return false;
		}
        else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
        {
        	if (drawer.isDrawerOpen(listview)) 
        	{
        	    drawer.closeDrawer(listview);
		        drawer.bringToFront();

        	}
        	return false;
        }
    	else if(keyCode == KeyEvent.KEYCODE_BACK) 
    	{
            // Each BACK press closes one layer, in this order: drawer, info, epg, number box. Only
            // when all of them are hidden does BACK release the player and leave the activity.
            if (drawer.isDrawerOpen(listview) ) 
            {
            	drawer.closeDrawer(listview);  
            } 
            else if (info.getVisibility() == View.VISIBLE) 
            {
                info.setVisibility(View.GONE);
		        drawer.bringToFront();
            } 
            else if (epg.getVisibility() == View.VISIBLE) 
            {
                epg.setVisibility(View.GONE);
		        drawer.bringToFront();
            }
            else if (linearLayout_chaine_number.getVisibility() == View.VISIBLE) 
            {
                linearLayout_chaine_number.setVisibility(View.GONE);
                textView_chaine_number.setText("");
            } 
            else 
            {
                releaseMediaPlayer();
    			onBackPressed();	
            }
    		return true;
    	}
        else if( keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9 ) 
        {
        	/// longueur du nombre entier
            String typed_number = textView_chaine_number.getText().toString();
            // The typed number lives in textView_chaine_number and is confirmed on the centre
            // key's release in onKeyUp. Every digit key is consumed, even one that is ignored.
            int typed_length = typed_number.length();
	        if(typed_length == 0 )
	        {
        		// With nothing typed, 0 jumps to the previous channel. Because of this, a typed
        		// number never starts with 0.
        		if(keyCode == KeyEvent.KEYCODE_0){
        			// With no channel loaded at that index, nothing opens.
        			if(PREV_POSITION >= channelList.size())
        			{
        				return true;
        			}
	        		// changer par l'historique
                	add_history(PREV_POSITION);
					// Only the history table is written here, not the nav table. The playing index
					// becomes the next PREV_POSITION, so the two positions swap for the next
					// activity.
					chan = channelList.get(PREV_POSITION).getCh();
		    				Intent next_video = new Intent(VideoMediaPlayer.this, VideoMediaPlayer_next.class);
		    				next_video.putExtra("chan", chan);
	            		    next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
	                		next_video.putExtra("UID", UID_2);
	                		next_video.putExtra("SERIAL", SERIAL_2);
	                		next_video.putExtra("MODEL", MODEL_2);
	                		next_video.putExtra("PACK_ID", PACK_ID_2);
	                		// epg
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
        		}
        		else
        		{
			        linearLayout_chaine_number.setVisibility(View.VISIBLE);
			        // KEYCODE_0 to KEYCODE_9 are consecutive constants, so subtracting KEYCODE_0
			        // gives the digit. KEYCODE_4 gives 4.
			        int digit = keyCode - KeyEvent.KEYCODE_0;
		        	textView_chaine_number.setText(typed_number +digit );
        		}
	        }
	        else if (typed_length < 3)
	        {
		        // Digits are appended while fewer than three are shown. Pressing 1, 2, 5 shows
		        // "125", and a fourth digit is dropped.
		        int digit = keyCode - KeyEvent.KEYCODE_0;
		        textView_chaine_number.setText(typed_number + digit);
	        }
        	return true;
        }
    	// 1177: vendor-specific key code
    	else if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL || keyCode == 1177 )
    	{
             // Shows the guide panel and schedules its hide after osd_time × 5000 ms, the same
             // delay used in onCreate.
             epg.setVisibility(View.VISIBLE);
             // hide details after delay
             epg.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     epg.setVisibility(View.GONE);
                 }
             }, Integer.parseInt(osd_time) * 5000 );
    		 return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
    /**
     * Centre release either confirms a typed number or, when the number box is hidden, shows the
     * guide and sometimes the drawer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
        {
        	if(linearLayout_chaine_number.getVisibility() == View.VISIBLE)
        	{
        		String typed_number = textView_chaine_number.getText().toString();
        		// A typed number is 1-based and the list is 0-based. "12" becomes index 11. The
        		// value is at least 0, because the first digit is never 0.
        		int chaine_int = Integer.parseInt(typed_number)-1;
        		
        		// Confirming the channel that is already playing, or a number beyond the loaded
        		// channels, just clears the typed number.
        		if(POSITION_2 == chaine_int || chaine_int >= channelList.size())
        		{
                	textView_chaine_number.setText("");
                	linearLayout_chaine_number.setVisibility(View.GONE);
        		}
        		else
        		{
        			// changer par l'historique
                	add_history(chaine_int);
    				// Only the history table is written for a typed number. The rest of the
    				// hand-off matches the drawer click.
    				chan = channelList.get(chaine_int).getCh();
    				Intent next_video = new Intent(VideoMediaPlayer.this, VideoMediaPlayer_next.class);
    				next_video.putExtra("chan", chan);
            		    next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
                		next_video.putExtra("UID", UID_2);
                		next_video.putExtra("SERIAL", SERIAL_2);
                		next_video.putExtra("MODEL", MODEL_2);
                		next_video.putExtra("PACK_ID", PACK_ID_2);
                		// epg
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
 	    	
        	}
        	else
        	{
 			        
                // Each release shows the guide panel. Every second release also opens the drawer
                // scrolled to the playing channel. The first press makes the count 1 and shows the
                // guide only. The second makes it 2 and opens the drawer too.
                epg.setVisibility(View.VISIBLE);
                center_presses++;
                if(center_presses%2==0)
                {
                	drawer.bringToFront();
            		drawer.openDrawer(Gravity.LEFT);
            		drawer.setVisibility(View.VISIBLE);

            		listview.smoothScrollToPosition(POSITION_2);
            		listview.setSelection(POSITION_2);
                }

                // hide details after delay
                epg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        epg.setVisibility(View.GONE);
                        drawer.bringToFront();
                    }
                }, Integer.parseInt(osd_time) * 5000 );
                // This branch returns false. The number branch falls through to return true.
                return false;
        	}

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Called only because onKeyDown started tracking the centre key. A long hold toggles the info
     * panel, the same way INFO does.
     */
    @Override
    public boolean onKeyLongPress (int keyCode, KeyEvent event) 
    {

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
        {
            if (info.getVisibility() == View.VISIBLE) 
            {
                info.setVisibility(View.GONE);
            } 
            else 
            {
                info.setVisibility(View.VISIBLE);
            }

            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
    
    // get GMT
    public String getCurrentTimezoneOffset() {

        // Takes the default zone's offset at the current moment, so daylight saving in effect now
        // is included.
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // The abs calls are needed because integer division keeps the sign. At +5:30, 19800000 ms
        // gives 5 hours and 330 % 60 = 30 minutes, so the result is "GMT+05:30". At -3:30,
        // -12600000 gives -3 and -210 % 60 = -30, which abs turns into "03:30", and the sign
        // prefix then gives "GMT-03:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }
    
	/**
	 * Acts only on a finger lift while the info panel is hidden. It always passes the event on to
	 * super, so the drawer and lists still receive their touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
	    int action = ev.getAction();
	    if (info.getVisibility() != View.VISIBLE) 
        {
	        if(action == MotionEvent.ACTION_UP)
	        {
	        	// With the guide showing, a tap adds the info panel. If the drawer is visible,
	        	// both panels are hidden instead and the drawer is brought forward. Either way, a
	        	// delayed hide of the guide is scheduled.
	        	if( epg.getVisibility() == View.VISIBLE )
			    {
	        		info.setVisibility(View.VISIBLE);
	                if (drawer.isDrawerVisible(listview)) 
	                {
		        		epg.setVisibility(View.GONE);
		        		info.setVisibility(View.GONE);
		                drawer.bringToFront();
	                }
	        		 epg.postDelayed(new Runnable() 
	        		 {
	        	            @Override
	        	            public void run()
	        	            {
	        	                epg.setVisibility(View.GONE);
		        		        drawer.bringToFront();
	        	            }
	        	     }, Integer.parseInt(osd_time) * 5000 );
			    }
	        	else
	        	{
	
	                // With the guide hidden, a tap shows it unless the drawer is visible, in which
	                // case both panels stay hidden. A delayed hide is scheduled in both cases.
	                if (drawer.isDrawerVisible(listview)) 
	                {
	                	epg.setVisibility(View.GONE);
		        		info.setVisibility(View.GONE);
		                drawer.bringToFront();
	                }
	                else
	                {
		        	    epg.setVisibility(View.VISIBLE);
	                }
	        		 epg.postDelayed(new Runnable() 
		        		 {
		        	            @Override
		        	            public void run()
		        	            {
		        	            	epg.setVisibility(View.GONE);
			        		        drawer.bringToFront();
		        	            }
		        	     }, Integer.parseInt(osd_time) * 5000 );
			  }
	        }

        }
        return super.dispatchTouchEvent( ev );
	}

}
