/*
 * Plays one live channel stream full screen and overlays programme-guide details, a clock and a
 * drawer of channels the viewer can switch to. onCreate reads the account values, stream address
 * and current/next programme data from the launching intent, fills the guide overlay and its
 * progress bar, starts a one-second clock task, starts a background download of the channel list,
 * and finally hands the stream address to the video view, whose prepared callback starts playback.
 * The downloaded channels are appended to channelList, which the drawer's adapter shows and which
 * the click, key and number-entry handlers index by position. Every channel change builds the same
 * set of extras for Play2_next from a channelList entry, stops playback, starts that activity and
 * finishes this one. Touch and key handlers share the visibility of the guide, info panel, drawer
 * and number box, and several of them hide the guide again after a delay taken from the OSD-time
 * preference.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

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
 * Implements OnPreparedListener so that the video view, registered in onCreate, calls onPrepared
 * once the stream set at the end of onCreate is ready to play.
 */
public class Play2 extends Activity implements OnPreparedListener {

	/**
	 * Guide overlay with the channel name and current/next programmes; touches, centre presses and
	 * the last-channel keys show it, and delayed tasks or BACK hide it.
	 */
	private LinearLayout epg ;
	/**
	 * Detail panel; while it is visible, dispatchTouchEvent leaves the overlays alone, and the
	 * INFO key, a long centre press or BACK hides it again.
	 */
	private LinearLayout info;
    /**
     * One more than the number of loaded channels. It is 1 before the download finishes, which
     * makes both step-key loops in onKeyDown run zero times.
     */
    int next_number=1;
	/**
	 * Main-thread handler that runs the clock task; onDestroy removes the task from it.
	 */
	Handler m_handler;  
	Runnable m_handlerTask;
	/**
	 * Preference strings, each defaulting to "1": osd_time scales the overlay hide delay,
	 * osd_trans picks the overlay background, and current_time shows or hides the clock.
	 */
	String osd_time,osd_trans,current_time;
	SimpleDateFormat dateFormatGmt;
	Global global ;
	/**
	 * Programme titles and times each have a pair of views, one plain and one with a _bar suffix,
	 * and onCreate writes the same text to both views of a pair.
	 */
	public TextView end_current,start_current,start_next,end_next,end_current_bar,start_current_bar,end_next_bar,start_next_bar,next,next_bar,current,current_bar,next_desc,current_desc;
	TextView epg_name_channel,channel_time_info,channel_name_epg;
	 
	private String mFilePath;
	private VideoView videoView;
	ProgressBar progressBar_epg_current;
	
	/**
	 * HH:mm text of the four programme times; each stays empty when its intent extra was empty,
	 * and any empty one skips the progress-bar calculation in onCreate.
	 */
	String time_current_start = "";
	String time_current_end = "";
	String time_next_start = "";
	String time_next_end = "";
	/**
	 * Latest clock reading in HH:mm, rewritten by the clock task every second and read by the
	 * progress calculation.
	 */
	String time_now = "";

/**
 * Values from the launching intent; the account values are copied unchanged into the extras for
 * Play2_next on every channel change.
 */
static String ACTIVECODE_2,UID_2,SERIAL_2,MODEL_2,chaine_2,PACK_ID_2,CURRENT,NEXT,CURRENT_START,
CURRENT_END,NEXT_START,NEXT_END,NEXT_DESC,CURRENT_DESC,NAME,NAME_2,chan;

/**
 * POSITION_2 is the playing channel's index in channelList, as sent by the launcher; PREV_POSITION
 * is the index that the 0 key jumps back to.
 */
static int POSITION_2,PREV_POSITION;

int center_presses = 0;
DrawerLayout drawer;
LinearLayout linearLayout_chaine_number;
TextView textView_chaine_number;
	
	 TextView time_value;
	 /**
	  * host is the server base for the channel request; gmt is the device offset as text, such as
	  * GMT+05:30, computed once in onCreate.
	  */
	 String host ,gmt;

	    ChannelAdapter_nav channeladapter;
		/**
		 * Filled only by JSONAsyncTask.onPostExecute; the drawer adapter shows this same list, and
		 * the handlers use its positions as channel indexes.
		 */
		ArrayList<Chan_nav> channelList; 
		ListView listview ;
		DataBaseHistory mydatabase_history;

		/**
		 * Builds the whole screen in one pass. The clock task runs once before the programme times
		 * are handled, so time_now already holds a value when the progress bar is worked out.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			 // Window features must be requested before setContentView, so these calls come ahead
			 // of it.
			 requestWindowFeature(Window.FEATURE_NO_TITLE); 
			  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
			    setContentView(R.layout.play2);
				videoView = (VideoView) findViewById(R.id.video_view);
				videoView.setOnPreparedListener(this);
				// Passing null leaves the video view without on-screen playback controls of its
				// own.
				videoView.setControls(null);

			  global =  ((Global)getApplication()) ;
			  host = global.getHost();
				time_value =  (TextView) findViewById(R.id.channel_time);
				channel_time_info =  (TextView) findViewById(R.id.channel_time_info);
				// The clock task below formats in this zone, so gmt must be set before that task
				// first runs.
				gmt = getCurrentTimezoneOffset();
				channel_name_epg =  (TextView) findViewById(R.id.channel_name_epg);
					
				progressBar_epg_current = (ProgressBar) findViewById(R.id.progressBar_epg_current);
				
				// refreshes the clock every second, until onDestroy removes the task
				m_handler = new Handler();
		        m_handlerTask = new Runnable()
		        {
		             @Override 
		             public void run() {
		                // Formats the current instant as HH:mm in the zone named by gmt, for
		                // example 21:05, and shows it with the offset in both clock views.
		                dateFormatGmt = new SimpleDateFormat("HH:mm");
		          	    dateFormatGmt.setTimeZone(TimeZone.getTimeZone(gmt));
		          	    time_now = dateFormatGmt.format(new Date());
		          		
		        		  time_value .setText(time_now+" ("+gmt+") ");
		        		  channel_time_info .setText(time_now+" ("+gmt+") ");
		                  // The task posts itself again, so one direct call keeps the clock
		                  // ticking.
		                  m_handler.postDelayed(m_handlerTask, 1000);
		             }
		        };
				// Running the task directly shows the time at once instead of after one second.
				m_handlerTask.run(); 
				epg_name_channel =  (TextView) findViewById(R.id.epg_name_channel);
				info = (LinearLayout) findViewById(R.id.more_info);
				linearLayout_chaine_number= (LinearLayout) findViewById(R.id.linearLayout_chaine_number);
				textView_chaine_number = (TextView) findViewById(R.id.textView_chaine_number);
			    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Play2.this);
			    // Values arrive as strings from list preferences; osd_time is later parsed as an
			    // integer, so it must hold digits.
			    osd_time = prefs.getString("osd_time_list", "1");
			    osd_trans = prefs.getString("osd_transparence_list", "1");
			    current_time = prefs.getString("curent_time_list", "1");
			    
			     // Only "1" shows the clock; INVISIBLE keeps its layout space, unlike GONE.
			     if  (current_time.equals("1"))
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
			    
			    epg = (LinearLayout) findViewById(R.id.epg);
				
			
				// Hides the guide after osd_time times five seconds: "1" gives 5000 ms, "2" gives
				// 10000 ms.
				epg.postDelayed(new Runnable() {
					@Override
					public void run() {
						epg.setVisibility(View.GONE);
						
					}
				}, Integer.parseInt(osd_time)*5000);
				current_bar =  (TextView) findViewById(R.id.textView_current_info);
				current =  (TextView) findViewById(R.id.epg_current_data);
				start_current_bar =  (TextView) findViewById(R.id.textView_current_time_start);
				start_current =  (TextView) findViewById(R.id.epg_current_time_start);
			    end_current_bar =  (TextView) findViewById(R.id.textView_current_time_end);
			    end_current =  (TextView) findViewById(R.id.epg_current_time_end);
			    next_bar =  (TextView) findViewById(R.id.textView_next_info);
				next =  (TextView) findViewById(R.id.epg_next_data);
				start_next_bar =  (TextView) findViewById(R.id.textView_next_time_start);
				start_next =  (TextView) findViewById(R.id.epg_next_time_start);
			    end_next_bar =  (TextView) findViewById(R.id.textView_next_time_end);
			    end_next =  (TextView) findViewById(R.id.epg_next_time_end);
			      
			    current_desc =  (TextView) findViewById(R.id.epg_current_desc);
				next_desc =  (TextView) findViewById(R.id.epg_next_desc);
			    
			    Intent data_channel_play = getIntent();
			     
			     // The launcher must supply every string extra read here, because the checks below
			     // call equals on them.
			     ACTIVECODE_2 =    data_channel_play.getExtras().getString("ACTIVECODE");
			     UID_2 =    data_channel_play.getExtras().getString("UID");
			     SERIAL_2 =    data_channel_play.getExtras().getString("SERIAL");
			     MODEL_2 =    data_channel_play.getExtras().getString("MODEL");
			     PACK_ID_2 =    data_channel_play.getExtras().getString("PACK_ID");
			     NAME_2 =    data_channel_play.getExtras().getString("name");
			     CURRENT =    data_channel_play.getExtras().getString("CURRENT");
			     NEXT =    data_channel_play.getExtras().getString("NEXT");
			     CURRENT_START =    data_channel_play.getExtras().getString("CURRENT_START");
			     CURRENT_END =    data_channel_play.getExtras().getString("CURRENT_END");
			     NEXT_START =    data_channel_play.getExtras().getString("NEXT_START");
			     NEXT_END =    data_channel_play.getExtras().getString("NEXT_END");
			
			     
			     POSITION_2 =    data_channel_play.getExtras().getInt("POSITION");
			     PREV_POSITION =    data_channel_play.getExtras().getInt("PREV_POSITION");
			     CURRENT_DESC =    data_channel_play.getExtras().getString("CURRENT_DESC");
			     NEXT_DESC =    data_channel_play.getExtras().getString("NEXT_DESC");
			     // Reads the same "name" key as NAME_2.
			     NAME =    data_channel_play.getExtras().getString("name");
			     
			      channel_name_epg .setText(NAME);
			     // An empty description shows the shared no-description text instead of a blank
			     // line.
			     if (CURRENT_DESC.equals("")) 
			     {
			    	 current_desc .setText(R.string.no_description);
			     }
			     else
			     {
			    	 current_desc .setText(CURRENT_DESC);
			     }
			     if (NEXT_DESC.equals("")) 
			     {
			    	 next_desc.setText(R.string.no_description);
			     }
			     else
			     {
			    	 next_desc.setText(NEXT_DESC);
			     }
			     
			     // An empty title writes the no-info text to both views of the pair.
			     if (CURRENT.equals("")) 
			     {
			    	 current_bar .setText(R.string.no_info);
			    	current .setText(R.string.no_info);
			    	 
			     }
			     else
			     {
			    	
			    	current_bar .setText(CURRENT);
			    	 current .setText(CURRENT);
			     }
			    if (NEXT.equals("")) 
			     {
			    	next_bar .setText(R.string.no_info);
			    	 next .setText(R.string.no_info);
			    	 
			     }
			     else
			     {
			    	
			    	next_bar .setText(NEXT);
			    	 next .setText(NEXT);
			     }
			    
			    // start and end times arrive as unix seconds
			    if (CURRENT_START.equals("")) 
			     {
			    	// An empty time shows the " 00 : 00" placeholder and leaves time_current_start
			    	// empty.
			    	start_current_bar .setText(" 00 : 00");
			    	 start_current .setText(" 00 : 00");
			    	 
			     }
			    else
			     {
			    	// Seconds are turned into milliseconds for Date, then formatted in the
			    	// device's default zone; with a zone at GMT+00:00, 3600 becomes 3600000 ms and
			    	// shows as 01:00.
			    	long dv_current_start = Long.valueOf(CURRENT_START)*1000;
			        Date df1 = new java.util.Date(dv_current_start);
			       time_current_start = new SimpleDateFormat("HH:mm").format(df1);
			    	start_current_bar .setText(time_current_start);
			    	 start_current .setText(time_current_start);
			     }
			   
			    if (CURRENT_END.equals("")) 
			     {
			        	end_current_bar .setText(" 00 : 00");
				    	 end_current .setText(" 00 : 00");
			     }
			     else
			     {
			    	 long dv_current_end = Long.valueOf(CURRENT_END)*1000;
				     Date df2 = new java.util.Date(dv_current_end);
				     time_current_end = new SimpleDateFormat("HH:mm").format(df2);
				      
				        
				     end_current_bar .setText(time_current_end);
				     end_current .setText(time_current_end);
				        
			     }

			     if (NEXT_START.equals("")) 
			     {
			    	 start_next_bar .setText(" 00 : 00");
			    	 start_next .setText(" 00 : 00");
			    	 
			     }
			     else
			     {
			    	long dv_next_start = Long.valueOf(NEXT_START)*1000;
			     	Date df3 = new java.util.Date(dv_next_start);
			     	time_next_start = new SimpleDateFormat("HH:mm").format(df3);
					
			     	start_next_bar .setText(time_next_start);
			     	start_next .setText(time_next_start);
			     	
			     }
			   
			    if (NEXT_END.equals("")) 
			     {
			        	end_next_bar .setText(" 00 : 00");
				    	 end_next .setText(" 00 : 00");
			     }
			     else
			     {
			    	 long dv_next_end = Long.valueOf(NEXT_END)*1000;
	                 Date df4 = new java.util.Date(dv_next_end);
	                 time_next_end = new SimpleDateFormat("HH:mm").format(df4);
	                 
			     	
			     	end_next_bar .setText(time_next_end);
				    end_next .setText(time_next_end);
			     }
			    // Runs only when all four programme times were formatted above and the clock has
			    // ticked once.
			    if (time_current_start!= ""&&time_current_end!= ""&&time_next_start!= ""&&time_next_end!= ""&&time_now!= "")
			     {
			    // Each HH:mm string splits into hours and minutes, for example "20:30" into 20 and
			    // 30.
			    String[] separated_01 = time_current_start.split(":");
			    int value_start_1 = Integer.parseInt(separated_01[0]);
			    int value_start_2 = Integer.parseInt(separated_01[1]);
			    String[] separated_02 = time_current_end.split(":");
			    int value_end_1 = Integer.parseInt(separated_02[0]);
			    int value_end_2 = Integer.parseInt(separated_02[1]);
			    String[] separated_03 = time_now.split(":");
			    int value_now_1 = Integer.parseInt(separated_03[0]);
			    int value_now_2 = Integer.parseInt(separated_03[1]);
			    
			    
			    // Minutes since midnight: 20:30 gives 1230 and 21:30 gives 1290.
			    double start_minute = value_start_1 * 60 + value_start_2;   
			    double end_minute = value_end_1 * 60 + value_end_2;
			    double now_minute = value_now_1 * 60 + value_now_2;
			    // A programme that runs past midnight ends on the next day, and so does a time after
			    // that midnight.
			    if (end_minute < start_minute) {
			    	end_minute += 1440;
			    	if (now_minute < start_minute) now_minute += 1440;
			    }
			    
			    // share of the current programme still left to run, in percent
			    double percentage = ((end_minute - now_minute)*100)/(end_minute - start_minute);
			    
			    // Turns the share left into the share already played. With start 1230, end 1290
			    // and now 1260, the share left is 30*100/60 = 50, so 50 is played; across
			    // midnight, start 1410, end 30+1440 = 1470 and now 10+1440 = 1450 give 66.7
			    // played.
			    double end_percentage =100 - percentage;
			    
			    // The cast drops the fraction, so 66.7 becomes 66.
			    int percentage_int = (int) end_percentage;
			    
			    // Clamps times outside the programme: at or past the end the bar is full, at or
			    // before the start it is empty.
			    if (now_minute>= end_minute) 
			    {
			    	progressBar_epg_current.setProgress(100);
				}
			    else if(now_minute <= start_minute)
			    {
			    	progressBar_epg_current.setProgress(0);
				}
			    
			    else
			    {
			    	progressBar_epg_current.setProgress(percentage_int);	
			    }
			    
			    
			    }
			    
			    // The stream address is both what the video view plays and the key used to find
			    // the playing channel in channelList by its ch value.
			    chaine_2 = data_channel_play.getExtras().getString("chaine");
				mFilePath  = chaine_2;
				// Raises the drawer above the overlays so it can take input.
				drawer = (DrawerLayout) findViewById ( R.id.drawer_layout ); 
	        	drawer.bringToFront();
	        	
			
				channelList = new ArrayList<Chan_nav>();
			    // Each query value is URL-encoded before it is joined onto the channels request.
			    new JSONAsyncTask().execute(host+"/channels.php?login="+Uri.encode(ACTIVECODE_2)+"&pack_id="+Uri.encode(PACK_ID_2)+"&uid="+Uri.encode(UID_2)+"&serial="+Uri.encode(SERIAL_2)+"&model="+Uri.encode(MODEL_2));
                
			    listview = (ListView) findViewById(R.id.navList);
				// The adapter is given the same list object that onPostExecute appends the loaded
				// channels to before its notifyDataSetChanged().
				channeladapter = new ChannelAdapter_nav(this, R.layout.row_channel_nav,
						channelList);
				listview.bringToFront();
				// The list is still empty here; the adapter shows channels once onPostExecute has
				// appended them.
				listview.setAdapter(channeladapter);
		     
		        // "1" and any value other than "2" or "3" give the half-transparent background;
		        // "2" gives fully transparent and "3" fully opaque, for both the guide and the
		        // list.
		        if  (osd_trans.equals("1"))
		        {
		        	epg.setBackgroundResource(R.color.fifty_transparent);
		    		listview.setBackgroundResource(R.color.fifty_transparent);
		        }
		        else if  (osd_trans.equals("2"))
		        {
		        	
		        	epg.setBackgroundResource(R.color.fully_transparent);
		    		listview.setBackgroundResource(R.color.fully_transparent);
		        }
		        else if  (osd_trans.equals("3"))
		        {
		        	
		        	epg.setBackgroundResource(R.color.fully_opaque);
		    		listview.setBackgroundResource(R.color.fully_opaque);
		    		
		    		
		        }
		        else
		        {
		        	
		        	epg.setBackgroundResource(R.color.fifty_transparent);
		    		listview.setBackgroundResource(R.color.fifty_transparent);
		        	
		        }
				
				epg_name_channel .setText(NAME);
				 epg_name_channel.setVisibility(View.VISIBLE);
				 
				
				
				// Picking the playing channel only closes the drawer; any other pick records
				// history and switches to that channel.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					  @Override
					  public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					    // Compares stream addresses, not positions, to spot the channel already
					    // playing.
					    if ( channelList.get(position).getCh().equals(chaine_2))
					    {
					    	drawer.closeDrawer(listview);
					    }
					    else
					    {
					    	// Records the picked channel before the switch, with the time of the
					    	// pick.
					    	add_history(position);
					    	
					    	    chan = channelList.get(position).getCh();
								Intent next_video = new Intent(Play2.this,Play2_next.class);
								next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
								next_video.putExtra("UID",UID_2);
								next_video.putExtra("SERIAL",SERIAL_2);
								next_video.putExtra("MODEL",MODEL_2);
								next_video.putExtra("PACK_ID",PACK_ID_2);
								next_video.putExtra("chan",chan);
								next_video.putExtra("CURRENT", channelList.get(position).getMore_info_current());
								  next_video.putExtra("NEXT", channelList.get(position).getMore_info_next());
								  next_video.putExtra("CURRENT_START", channelList.get(position).getMore_info_current_start());
								  next_video.putExtra("CURRENT_END", channelList.get(position).getMore_info_current_end());
								  next_video.putExtra("NEXT_START", channelList.get(position).getMore_info_next_start());
								  next_video.putExtra("NEXT_END", channelList.get(position).getMore_info_next_end());
								  next_video.putExtra("CURRENT_DESC", channelList.get(position).getMore_info_current_description());
								  next_video.putExtra("NEXT_DESC", channelList.get(position).getMore_info_next_description());
								next_video.putExtra("POSITION",position);
								 // Sends the current position so that the next screen can offer
								 // the 0-key jump back here.
								 next_video.putExtra("PREV_POSITION",POSITION_2);
								 next_video.putExtra("NAME", channelList.get(position).getName());
								 // Playback stops before the next activity starts, and finish
								 // removes this screen from the back stack.
								 videoView.stopPlayback();
								 startActivity(next_video);
								 finish();
								
								
					    }
					  }
				    });

				// Setting the URI starts preparing the stream; onPrepared then starts playback.
				videoView.setVideoURI(Uri.parse(mFilePath));
		
		}
		/**
		 * Playback starts as soon as the stream is prepared, with no user action.
		 */
		@Override
        public void onPrepared() {
              videoView.start();
        }

	/**
	 * Removing the pending clock task stops it from posting itself again after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_handler.removeCallbacks(m_handlerTask);
	}
	
	/**
	 * Reacts to touches only while the info panel is hidden, and in every case passes the event on
	 * so that views still receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		if (info.getVisibility() != View.VISIBLE) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Each press first raises the channel list above the other views.
				listview.bringToFront();
				break;
			case MotionEvent.ACTION_UP:
				// A tap while the guide shows also opens the info panel, unless the drawer is
				// visible, in which case both overlays close and the drawer is raised.
				if (epg.getVisibility() == View.VISIBLE) {
					info.setVisibility(View.VISIBLE);
					if(drawer.isDrawerVisible(listview))
					{
						epg.setVisibility(View.GONE);
						info.setVisibility(View.GONE);
						
					drawer.bringToFront();
					}
					
					
					
					// Hides only the guide; the info panel stays until another handler hides it.
					// Each tap posts its own task, so an earlier task can hide the guide before
					// the newest delay has run out.
					epg.postDelayed(new Runnable() {
						@Override
						public void run() {
							epg.setVisibility(View.GONE);
							drawer.bringToFront();
						
						}
					}, Integer.parseInt(osd_time) * 5000);
				} else {
					// With the guide hidden, a tap shows it, except while the drawer is visible,
					// when both overlays are kept closed.
					if(drawer.isDrawerVisible(listview))
					{
						epg.setVisibility(View.GONE);
						info.setVisibility(View.GONE);
						
						
					drawer.bringToFront();
					}
					else
					{
						epg.setVisibility(View.VISIBLE);	
					}
					
					
					epg.postDelayed(new Runnable() {
						@Override
						public void run() {
							epg.setVisibility(View.GONE);
							drawer.bringToFront();
						}
					}, Integer.parseInt(osd_time) * 5000);
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	
	/**
	 * Stores the channel at this channelList position with the local time as yyyy/MM/dd HH:mm:ss;
	 * the caller must pass an index inside the list.
	 */
	public void add_history(int position){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 String currentDateandTime = sdf.format(new Date());
		 
		 mydatabase_history.insert_data(channelList.get(position).getName(),channelList.get(position).getCh(),channelList.get(position).getImage(),currentDateandTime);
	}
	/**
	 * Routes remote keys: step keys, the 0 key and typed numbers switch channels, BACK peels one
	 * overlay per press, and the other keys show overlays or page the drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// The loop runs over the first next_number - 2 entries, that is every loaded channel but the last. On
		// the entry matching the current stream, it moves to the next entry; on the last channel
		// nothing happens.
		if	(keyCode ==  KeyEvent.KEYCODE_PAGE_UP ||keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP){
			for (int i = 0; i < next_number - 2; i++) {
					// If the playing stream address is not in the list, the step keys have no
					// effect; unlike list picks, steps do not record history.
					if ( channelList.get(i).getCh().equals(chaine_2))
							{
							    
						    	// The up keys move to the next higher index, so from index 4 they
						    	// play index 5.
						    	chan = channelList.get(i+1).getCh();
								Intent next_video = new Intent(this,Play2_next.class);
								next_video.putExtra("chan",chan);
								next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
								next_video.putExtra("UID",UID_2);
								next_video.putExtra("SERIAL",SERIAL_2);
								next_video.putExtra("MODEL",MODEL_2);
								next_video.putExtra("PACK_ID",PACK_ID_2);
								next_video.putExtra("CURRENT", channelList.get(i+1).getMore_info_current());
								  next_video.putExtra("NEXT", channelList.get(i+1).getMore_info_next());
								  next_video.putExtra("CURRENT_START", channelList.get(i+1).getMore_info_current_start());
								  next_video.putExtra("CURRENT_END", channelList.get(i+1).getMore_info_current_end());
								  next_video.putExtra("NEXT_START", channelList.get(i+1).getMore_info_next_start());
								  next_video.putExtra("NEXT_END", channelList.get(i+1).getMore_info_next_end());
								  next_video.putExtra("CURRENT_DESC", channelList.get(i+1).getMore_info_current_description());
								  next_video.putExtra("NEXT_DESC", channelList.get(i+1).getMore_info_next_description());
								next_video.putExtra("POSITION",i+1);
								 next_video.putExtra("PREV_POSITION",POSITION_2);
								 next_video.putExtra("NAME", channelList.get(i+1).getName());
								 videoView.stopPlayback();
								 startActivity(next_video);
								 finish();
							}
					}    
                
		}
		else if  (keyCode ==  KeyEvent.KEYCODE_PAGE_DOWN  ||keyCode ==  KeyEvent.KEYCODE_CHANNEL_DOWN||keyCode ==   KeyEvent.KEYCODE_DPAD_DOWN){
			// The same search as for the up keys, but from the second entry on, and it moves to the
			// entry before the one that matches; on the first channel nothing happens.
			for (int i = 1; i < next_number - 1; i++) {
				if ( channelList.get(i).getCh().equals(chaine_2))
				{
					    chan = channelList.get(i-1).getCh();
						Intent next_video = new Intent(this,Play2_next.class);
						next_video.putExtra("chan",chan);
						next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
						next_video.putExtra("UID",UID_2);
						next_video.putExtra("SERIAL",SERIAL_2);
						next_video.putExtra("MODEL",MODEL_2);
						next_video.putExtra("PACK_ID",PACK_ID_2);
						next_video.putExtra("CURRENT", channelList.get(i-1).getMore_info_current());
						  next_video.putExtra("NEXT", channelList.get(i-1).getMore_info_next());
						  next_video.putExtra("CURRENT_START", channelList.get(i-1).getMore_info_current_start());
						  next_video.putExtra("CURRENT_END", channelList.get(i-1).getMore_info_current_end());
						  next_video.putExtra("NEXT_START", channelList.get(i-1).getMore_info_next_start());
						  next_video.putExtra("NEXT_END", channelList.get(i-1).getMore_info_next_end());
						  next_video.putExtra("CURRENT_DESC", channelList.get(i-1).getMore_info_current_description());
						  next_video.putExtra("NEXT_DESC", channelList.get(i-1).getMore_info_next_description());
						next_video.putExtra("POSITION",i-1);
						 next_video.putExtra("PREV_POSITION",POSITION_2);
						 next_video.putExtra("NAME", channelList.get(i-1).getName());
						 videoView.stopPlayback();
						 startActivity(next_video);
						 finish();
					}
			}    
			// Only the down branch marks the key as handled; the up branch returns with handled
			// still false.
			handled = true;
		}
		else if  (keyCode == KeyEvent.KEYCODE_BACK){	
			
		  	 // Each BACK press closes one layer in this order: drawer, info panel, guide, number
		  	 // box; only when none is showing does it stop playback and leave.
		  	 if(drawer.isDrawerOpen(listview)){
		  		drawer.closeDrawer(listview);
		  		}
		  	else if (info.getVisibility() == View.VISIBLE){
		  		info.setVisibility(View.GONE);
		  		drawer.bringToFront();
		  	}else if (epg.getVisibility() == View.VISIBLE){
		  		epg.setVisibility(View.GONE);
		  		drawer.bringToFront();
		  	}else if (linearLayout_chaine_number.getVisibility() == View.VISIBLE){
		  		linearLayout_chaine_number.setVisibility(View.GONE);
		  		// Clearing the text makes the next digit start a new number.
		  		textView_chaine_number.setText("");
		  	}else {
	    		videoView.stopPlayback();
	    		onBackPressed();
	    	}
			handled = true;
		 }
		
		else if  (keyCode ==  KeyEvent.KEYCODE_INFO){
			// INFO toggles the detail panel without touching the guide.
			if (info.getVisibility() == View.VISIBLE){
				info.setVisibility(View.GONE);
			}else{
				info.setVisibility(View.VISIBLE);
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			
			// Right and left page the open drawer by ten rows from the selected row.
			if(drawer.isDrawerOpen(listview)){
				int get_item = listview.getSelectedItemPosition();
		        listview.smoothScrollToPosition(get_item+10);
		        listview.setSelection(get_item+10);
		      
	        }
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			 if(drawer.isDrawerOpen(listview)){
			 int get_item = listview.getSelectedItemPosition();
		        listview.smoothScrollToPosition(get_item-10);
		        listview.setSelection(get_item-10);
			 }
		}
		else if(keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER){
			// tracked so that a long press can toggle the info panel
			event.startTracking();
			handled = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL || keyCode == 1177){
			
			epg.setVisibility(View.VISIBLE);
			// Either key shows the guide for the same osd_time delay as elsewhere.
			epg.postDelayed(new Runnable() {
				@Override
				public void run() {
					epg.setVisibility(View.GONE);
				
				}
			}, Integer.parseInt(osd_time) * 5000);
			handled = true;
			
			
		}
		
		else if (keyCode == KeyEvent.KEYCODE_0||keyCode == KeyEvent.KEYCODE_1||keyCode == KeyEvent.KEYCODE_2||keyCode == KeyEvent.KEYCODE_3||
				keyCode == KeyEvent.KEYCODE_4||keyCode == KeyEvent.KEYCODE_5||
				keyCode == KeyEvent.KEYCODE_6||keyCode == KeyEvent.KEYCODE_7||keyCode == KeyEvent.KEYCODE_8||
				keyCode == KeyEvent.KEYCODE_9){
			// The number box holds up to three digits; the box's text is both the typed value and
			// the length check.
			String typed_number = textView_chaine_number.getText().toString();
			int typed_length = typed_number.length();
			// A first digit of 0 never enters the box, so any typed number starts with 1 to 9.
			if(typed_length == 0){
				int digit = keyCode - KeyEvent.KEYCODE_0;
				// 0 as the first digit jumps back to the previous channel, once the list holds it
				if (keyCode == KeyEvent.KEYCODE_0 && PREV_POSITION < channelList.size()) {
					// Jumps to the earlier channel only when its index is inside the loaded list;
					// otherwise the 0 key does nothing.
					add_history(PREV_POSITION);
				    String chan = channelList.get(PREV_POSITION).getCh();
					Intent next_video = new Intent(this,Play2_next.class);
					next_video.putExtra("chan",chan);
					next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
					 next_video.putExtra("UID",UID_2);
					 next_video.putExtra("SERIAL",SERIAL_2);
					 next_video.putExtra("MODEL",MODEL_2);
					 next_video.putExtra("PACK_ID",PACK_ID_2);
					 next_video.putExtra("CURRENT", channelList.get(PREV_POSITION).getMore_info_current());
					  next_video.putExtra("NEXT", channelList.get(PREV_POSITION).getMore_info_next());
					  next_video.putExtra("CURRENT_START", channelList.get(PREV_POSITION).getMore_info_current_start());
					  next_video.putExtra("CURRENT_END", channelList.get(PREV_POSITION).getMore_info_current_end());
					  next_video.putExtra("NEXT_START", channelList.get(PREV_POSITION).getMore_info_next_start());
					  next_video.putExtra("NEXT_END", channelList.get(PREV_POSITION).getMore_info_next_end());
					  next_video.putExtra("CURRENT_DESC", channelList.get(PREV_POSITION).getMore_info_current_description());
					  next_video.putExtra("NEXT_DESC", channelList.get(PREV_POSITION).getMore_info_next_description());
					next_video.putExtra("POSITION",PREV_POSITION);
					 next_video.putExtra("PREV_POSITION",POSITION_2);
					 next_video.putExtra("NAME", channelList.get(PREV_POSITION).getName());
					 videoView.stopPlayback();
					 startActivity(next_video);
					 finish();
						
				}
				else if (keyCode != KeyEvent.KEYCODE_0){
					linearLayout_chaine_number.setVisibility(View.VISIBLE);
				// Appends to an empty string, so pressing 5 shows "5".
				textView_chaine_number .setText(typed_number+digit);
				}
				
			}
			else if(typed_length<3)
			{
				// Second and third digits append, so 1 then 2 gives "12"; a fourth digit is
				// ignored.
				int digit = keyCode - KeyEvent.KEYCODE_0;
				textView_chaine_number .setText(typed_number+digit);
			}
			
			
			// Digit keys count as handled even when the box is already full.
			handled = true;
		}
		else handled = super.onKeyDown(keyCode, event);

		return handled;
	
	}   
	
		/**
		 * A centre release either confirms a typed channel number or, with no number open, shows
		 * the guide and on every second press opens the drawer.
		 */
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			
			boolean handled = false;
			
			if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
				if(linearLayout_chaine_number.getVisibility() == View.VISIBLE){
					 // The box can only be visible here after a digit from 1 to 9 was typed, so
					 // the number is at least 1 and at most 999.
					 String typed_number = textView_chaine_number.getText().toString();
					 // The typed number is 1-based, matching setNumber in the loader, so 12
					 // selects index 11. Entering the current channel's number, or one beyond the
					 // loaded channels, only clears the box.
					 int chaine_int = Integer.parseInt(typed_number) - 1;
					 if((POSITION_2==chaine_int) || chaine_int >= channelList.size()){
						 textView_chaine_number.setText("");
						 linearLayout_chaine_number.setVisibility(View.GONE);
					 }
					 else{
						 add_history(chaine_int);
						 chan = channelList.get(chaine_int).getCh();
						 Intent next_video = new Intent(this,Play2_next.class);
						 next_video.putExtra("chan",chan);
						 next_video.putExtra("ACTIVECODE",ACTIVECODE_2);
						 next_video.putExtra("UID",UID_2);
						 next_video.putExtra("SERIAL",SERIAL_2);
						 next_video.putExtra("MODEL",MODEL_2);
						 next_video.putExtra("PACK_ID",PACK_ID_2);
						 next_video.putExtra("CURRENT", channelList.get(chaine_int).getMore_info_current());
						  next_video.putExtra("NEXT", channelList.get(chaine_int).getMore_info_next());
						  next_video.putExtra("CURRENT_START", channelList.get(chaine_int).getMore_info_current_start());
						  next_video.putExtra("CURRENT_END", channelList.get(chaine_int).getMore_info_current_end());
						  next_video.putExtra("NEXT_START", channelList.get(chaine_int).getMore_info_next_start());
						  next_video.putExtra("NEXT_END", channelList.get(chaine_int).getMore_info_next_end());
						  next_video.putExtra("CURRENT_DESC", channelList.get(chaine_int).getMore_info_current_description());
						  next_video.putExtra("NEXT_DESC", channelList.get(chaine_int).getMore_info_next_description());
						 next_video.putExtra("POSITION",chaine_int);
						 next_video.putExtra("PREV_POSITION",POSITION_2);
						 next_video.putExtra("NAME", channelList.get(chaine_int).getName());
						 videoView.stopPlayback();
						 startActivity(next_video);
						 finish();
					 }
					 
					 // The confirmed number's release is also passed to the base class after the
					 // switch or the clear.
					 handled = super.onKeyUp(keyCode, event);
					 
				}
				else{
					// The guide shows on every press without a typed number, whether or not the
					// drawer then opens.
					epg.setVisibility(View.VISIBLE);
					// center_presses counts centre presses made without number entry. Every press shows the
					// EPG.
					center_presses++;
					// every second press opens the channel list
					if (center_presses % 2 == 0){
						drawer .bringToFront();
						// This opens the drawer from the left edge. The list is then scrolled to
						// the playing channel.
						drawer.openDrawer(Gravity.LEFT);
						drawer.setVisibility(View.VISIBLE);
						listview.smoothScrollToPosition(POSITION_2);
						listview.setSelection(POSITION_2);
					}
					epg.postDelayed(new Runnable() {
						@Override
						public void run() {
							epg.setVisibility(View.GONE);
							drawer .bringToFront();
						}
					}, Integer.parseInt(osd_time) * 5000);
					// Reports the release as unhandled after showing the overlays.
					handled = false;	
				}
				
				
			}
		    else handled = super.onKeyUp(keyCode, event);

		    return handled;

		}


		/**
		 * Reached because the centre key's down event was tracked; a long press toggles the info
		 * panel.
		 */
		@Override
	     public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean handled = false;    
		if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			if (info.getVisibility() == View.VISIBLE){
	    		info.setVisibility(View.GONE);
	    	}else{
	    		info.setVisibility(View.VISIBLE);
	    	}
			handled = true;
		}
	    	else handled = super.onKeyLongPress(keyCode, event);
			
		return handled;
	 
}
		
	 /**
	  * Builds the device's current offset from UTC as text. With +5.5 hours, 19800000 ms gives 5
	  * hours and 330 % 60 = 30 minutes, so GMT+05:30; with −3.5 hours, −12600000 ms gives −3 and
	  * −30, and abs with the sign taken separately yields GMT-03:30.
	  */
	 public String getCurrentTimezoneOffset() {

	      TimeZone tz = TimeZone.getDefault();
	      Calendar cal = GregorianCalendar.getInstance(tz);
	      int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
	  
	      // Java division and remainder keep the sign of a negative offset, so both parts pass
	      // through abs and the sign is added on the next line.
	      String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
	      offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;
	  
	      return offset;
	      
	 }
	
	/**
	 * Downloads and parses the channel list off the UI thread, then appends it to channelList and
	 * refreshes the drawer on the UI thread; one execute call in onCreate runs it.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog dialog;
		// filled off the UI thread, handed to channelList in onPostExecute
		ArrayList<Chan_nav> loaded = new ArrayList<Chan_nav>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Play2.this);
			dialog.setMessage("Loading, please wait");
			dialog.setTitle("Connecting server");
			dialog.show();
			// A non-cancelable dialog cannot be dismissed by the viewer; onPostExecute closes it
			// whatever the outcome.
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

		            // Any status other than 200 falls through and returns false with nothing
		            // loaded.
		            if (status == HttpStatus.SC_OK) {
		                HttpEntity entity = response.getEntity();
		                String data = EntityUtils.toString(entity);

		                JSONObject jsono = new JSONObject(data);
		                // The body must be a JSON object with a "channels" array; a missing key
		                // throws JSONException.
		                JSONArray jarray = jsono.getJSONArray("channels");
		                
		                for (int i = 0; i < jarray.length(); i++) {
		                	
							 
		                	 JSONObject object = jarray.getJSONObject(i);
		                	Chan_nav cha = new Chan_nav();
		         			 // next_number starts at 1, so entries are numbered 1, 2, 3 and so on.
		         			 // onPostExecute adds the number of channels to next_number, so next_number - 1 then
		         			 // equals the number of channels.
		         			 cha .setNumber(next_number + i +"");
		         			 // Each entry needs every key read here; getString throws on the first
		         			 // missing one, which ends the loop.
		         			 cha .setName(object.getString("name"));
		         			 cha .setCh(object.getString("ch"));
		         			cha .setImage(object.getString("logo"));
		         			cha .setImage_arrow("2130837652");
		         			cha .setEpg_channel(object.getString("current"));
		         			 
		         			 cha .setMore_info_current(object.getString("current"));
		       				cha .setMore_info_current_start(object.getString("start_current"));
		       				cha .setMore_info_current_end(object.getString("end_current"));
		       				cha .setMore_info_current_description(object.getString("desc_current"));
		       				cha .setMore_info_next(object.getString("next"));
		       				cha .setMore_info_next_start(object.getString("start_next"));
		       				cha .setMore_info_next_end(object.getString("end_next"));
		       				cha .setMore_info_next_description(object.getString("desc_next"));
		         		  
		         		 // The entries reach channelList and the adapter only in onPostExecute,
		         		 // on the UI thread.
		         		 loaded.add(cha );
		         					
							 }
		               
		                return true;
		            }


		        } catch (IOException e) {
		            // Both failure kinds are logged and end in false; entries added to loaded
		            // before a JSON failure stay in it.
		            e.printStackTrace();
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// The result is not checked: whatever loaded holds is appended, so an empty or partial
			// list still lands in channelList.
			dialog.cancel();
			channelList.addAll(loaded);
			// Keeps next_number one above the channel count, for example 1 plus 40 channels gives
			// 41, which the step-key loops rely on.
			next_number += loaded.size();
			// The adapter wraps channelList itself, so notifying it is enough to show the new
			// rows.
			channeladapter.notifyDataSetChanged();
	

			}

	}
	
}
