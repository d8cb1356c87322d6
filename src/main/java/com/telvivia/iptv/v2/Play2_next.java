/*
 * Plays one channel stream full screen and lays a programme banner over it, with current and next
 * titles, times, descriptions, a progress bar and a clock, all built from the launching intent's
 * extras. Meanwhile a background task downloads the channel list from host into a side drawer.
 * Every channel switch (a drawer click, the up/down keys, a typed number or the 0 key) copies the
 * session values and the target list entry into a new intent for this same activity, stops
 * playback, starts that intent and finishes the current instance. channelList and next_number
 * change only in JSONAsyncTask.onPostExecute, so the key switches find nothing until that download
 * has finished. A handler task that reposts itself keeps the clock text current until onDestroy.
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
 * Implements OnPreparedListener so that onPrepared can start playback once the VideoView has
 * prepared the stream set by setVideoURI at the end of onCreate.
 */
public class Play2_next extends Activity implements OnPreparedListener {
	DrawerLayout drawer;
	/**
	 * Starts empty and grows only in onPostExecute. The adapter is given this same list object, so
	 * entries added there appear after notifyDataSetChanged. A list index is what the POSITION and
	 * PREV_POSITION extras carry.
	 */
	ArrayList<Chan_nav> channelList;
	ChannelAdapter_nav channeladapter;
	ListView listview;

	/**
	 * Starts at 1 so the first downloaded channel gets the number 1.
	 */
	int next_number = 1;
	/**
	 * These programme strings are refilled from the extras on each onCreate. An empty string means
	 * the feed had no data for that field. Being static, they are shared by every instance, and
	 * the newest instance overwrites them.
	 */
	static String CURRENT;
	static String NEXT;
	static String CURRENT_START;
	static String CURRENT_END;
	static String NEXT_START;
	static String NEXT_END;
	static String CURRENT_DESC;
	static String NEXT_DESC;

	// Main code
	static String chan;
	/**
	 * The stream address handed to setVideoURI; it comes from the "chan" extra.
	 */
	private String mFilePath;
	private VideoView videoView;
	private LinearLayout epg;
	private LinearLayout info;
	/**
	 * Drives the once-a-second clock; m_handlerTask must be removed in onDestroy to stop the loop.
	 */
	Handler m_handler;
	Runnable m_handlerTask;
	Global global;
	/**
	 * Base address that the channels.php query in onCreate is appended to.
	 */
	String host;

	// History
	DataBaseHistory mydatabase_history;

	public TextView current_bar;
	public TextView current;
	public TextView start_current_bar;
	public TextView start_current;
	public TextView end_current_bar;
	public TextView end_current;

	public TextView next_bar;
	public TextView next;
	public TextView start_next_bar;
	public TextView start_next;
	public TextView end_next_bar;
	public TextView end_next;
	public TextView current_desc;
	public TextView next_desc;

	/**
	 * These stay "" when the matching timestamp extra is empty, and the progress calculation runs
	 * only when all four are set.
	 */
	String time_current_start = "";
	String time_current_end = "";
	String time_next_start = "";
	String time_next_end = "";

	// Initialisation
	TextView channel_name_epg;
	TextView time_value;
	TextView channel_time_info;
	/**
	 * Rebuilt on every clock tick, with its zone set from gmt.
	 */
	SimpleDateFormat dateFormatGmt;
	/**
	 * Offset label such as "GMT+05:30" from getCurrentTimezoneOffset, computed once in onCreate.
	 * It is used both as the zone ID of the clock and as the text in brackets after it.
	 */
	String gmt;
	TextView epg_name_channel;
	ProgressBar progressBar_epg_current;
	/**
	 * "HH:mm" text of the latest clock tick. The progress calculation splits it on ':'.
	 */
	String time_now = "";

	// Parametre
	String osd_time;
	String current_time;
	String osd_trans;

	// Initialisation From Main
	static String ACTIVECODE_2;
	static String UID_2;
	static String SERIAL_2;
	static String MODEL_2;
	static String PACK_ID_2;
	static String chaine_2;
	static String CHAN;
	static String NAME;
	static String NAME_2;
	/**
	 * POSITION_2 is this channel's index in the list. PREV_POSITION is the index of the channel
	 * played before it, which the 0 key returns to. getInt yields 0 when either extra is missing.
	 */
	static int POSITION_2;
	static int PREV_POSITION;

	// Chaine
	TextView textView_chaine_number;
	LinearLayout linearLayout_chaine_number;

	/**
	 * Counts center-key releases made while no number is being typed. Each even count opens the
	 * drawer.
	 */
	int center_presses = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.play2);

		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnPreparedListener(this);
		// Removing the default controls leaves only this activity's overlays on screen.
		videoView.setControls(null);

		// The cast succeeds only if the application class declared for the app is Global.
		global = ((Global) getApplication());
		host = global.getHost();

		time_value = (TextView) findViewById(R.id.channel_time);
		channel_time_info = (TextView) findViewById(R.id.channel_time_info);
		gmt = getCurrentTimezoneOffset();
		channel_name_epg = (TextView) findViewById(R.id.channel_name_epg);

		progressBar_epg_current = (ProgressBar) findViewById(R.id.progressBar_epg_current);
		m_handler = new Handler();
		m_handlerTask = new Runnable() {
			@Override
			public void run() {
				dateFormatGmt = new SimpleDateFormat("HH:mm");
				// TimeZone.getTimeZone accepts the custom "GMT+hh:mm" form built by
				// getCurrentTimezoneOffset, so the clock shows local time with the offset that was
				// current when onCreate ran.
				dateFormatGmt.setTimeZone(TimeZone.getTimeZone(gmt));
				time_now = dateFormatGmt.format(new Date());

				time_value.setText(time_now + " (" + gmt + ") ");
				channel_time_info.setText(time_now + " (" + gmt + ") ");

				// Reposting from inside run() turns the single task into a loop, one tick per
				// second.
				m_handler.postDelayed(m_handlerTask, 1000);
			}
		};
		// Runs the first tick synchronously so time_now is already set before the progress
		// calculation below reads it. Each tick then posts itself again every 1000 ms until
		// onDestroy removes it.
		m_handlerTask.run();

		epg_name_channel = (TextView) findViewById(R.id.epg_name_channel);

		info = (LinearLayout) findViewById(R.id.more_info);

		linearLayout_chaine_number = (LinearLayout) findViewById(R.id.linearLayout_chaine_number);
		textView_chaine_number = (TextView) findViewById(R.id.textView_chaine_number);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each preference falls back to "1" when it has never been set.
		osd_time = prefs.getString("osd_time_list", "1");
		osd_trans = prefs.getString("osd_transparence_list", "1");
		current_time = prefs.getString("curent_time_list", "1");

		// Only the value "1" shows the clocks; any other value hides them, though they keep
		// updating.
		if (current_time.equals("1")) {
			channel_time_info.setVisibility(View.VISIBLE);
			time_value.setVisibility(View.VISIBLE);
		} else {
			channel_time_info.setVisibility(View.INVISIBLE);
			time_value.setVisibility(View.INVISIBLE);
		}

		mydatabase_history = new DataBaseHistory(this);

		epg = (LinearLayout) findViewById(R.id.epg);
		// Hides the banner once the osd delay has passed after start. For example, osd_time "2"
		// gives 10000 ms.
		epg.postDelayed(new Runnable() {
			@Override
			public void run() {
				epg.setVisibility(View.GONE);

			}
		}, Integer.parseInt(osd_time) * 5000);

		current_bar = (TextView) this.findViewById(R.id.textView_current_info);
		current = (TextView) this.findViewById(R.id.epg_current_data);

		start_current_bar = (TextView) findViewById(R.id.textView_current_time_start);
		start_current = (TextView) findViewById(R.id.epg_current_time_start);

		end_current_bar = (TextView) findViewById(R.id.textView_current_time_end);
		end_current = (TextView) findViewById(R.id.epg_current_time_end);

		next_bar = (TextView) this.findViewById(R.id.textView_next_info);
		next = (TextView) this.findViewById(R.id.epg_next_data);

		start_next_bar = (TextView) findViewById(R.id.textView_next_time_start);
		start_next = (TextView) findViewById(R.id.epg_next_time_start);

		end_next_bar = (TextView) findViewById(R.id.textView_next_time_end);
		end_next = (TextView) findViewById(R.id.epg_next_time_end);

		current_desc = (TextView) findViewById(R.id.epg_current_desc);
		next_desc = (TextView) findViewById(R.id.epg_next_desc);

		// Recuperation des informations de la page precedente
		Intent data_channel_play = getIntent();

		// Every string extra read here must be present. getString returns null for a missing key,
		// and the equals checks below would then throw.
		ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
		UID_2 = data_channel_play.getExtras().getString("UID");
		SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
		MODEL_2 = data_channel_play.getExtras().getString("MODEL");
		PACK_ID_2 = data_channel_play.getExtras().getString("PACK_ID");
		CHAN = data_channel_play.getExtras().getString("chan");
		CURRENT = data_channel_play.getExtras().getString("CURRENT");
		NEXT = data_channel_play.getExtras().getString("NEXT");
		CURRENT_START = data_channel_play.getExtras().getString(
				"CURRENT_START");
		CURRENT_END = data_channel_play.getExtras().getString("CURRENT_END");
		NEXT_START = data_channel_play.getExtras().getString("NEXT_START");
		NEXT_END = data_channel_play.getExtras().getString("NEXT_END");
		CURRENT_DESC = data_channel_play.getExtras().getString("CURRENT_DESC");
		NEXT_DESC = data_channel_play.getExtras().getString("NEXT_DESC");
		POSITION_2 = data_channel_play.getExtras().getInt("POSITION");
		PREV_POSITION = data_channel_play.getExtras().getInt("PREV_POSITION");
		NAME = data_channel_play.getExtras().getString("NAME");
		// The channel name is written to two places: here and to epg_name_channel further down.
		channel_name_epg.setText(NAME);

		// An empty description or title is replaced by a fixed string resource, so the banner
		// never shows a blank field.
		if (CURRENT_DESC.equals("")) {
			current_desc.setText(R.string.no_description);
		} else {
			current_desc.setText(CURRENT_DESC);
		}

		if (NEXT_DESC.equals("")) {
			next_desc.setText(R.string.no_description);
		} else {
			next_desc.setText(NEXT_DESC);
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
		// An empty timestamp shows a fixed " 00 : 00" and leaves its time empty. An empty time
		// skips the progress calculation further down.
		if (CURRENT_START.equals("")) {
			start_current_bar.setText(" 00 : 00");
			start_current.setText(" 00 : 00");
		} else {
			// The timestamps are seconds since the epoch, so they are multiplied by 1000 to give
			// the milliseconds Date expects. They are then formatted as "HH:mm" in the device's
			// default zone. A value that is not a number makes Long.valueOf throw
			// NumberFormatException.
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

		// The progress bar is set only when all four programme times and the clock text are
		// available; otherwise it keeps its layout value.
		if (time_current_start != "" && time_current_end != "" && time_next_start != "" && time_next_end != "" && time_now != "") {

			// start_current
			String delims_01 = "[:]";
			// Splits an "HH:mm" string into hour and minute, for example "20:30" into 20 and 30.
			String[] separated_01 = time_current_start.split(delims_01);
			int value_start_1 = Integer.parseInt(separated_01[0]);
			int value_start_2 = Integer.parseInt(separated_01[1]);
			// end_current
			String delims_02 = "[:]";
			String[] separated_02 = time_current_end.split(delims_02);
			int value_end_1 = Integer.parseInt(separated_02[0]);
			int value_end_2 = Integer.parseInt(separated_02[1]);

			String delims_03 = "[:]";
			String[] separated_03 = time_now.split(delims_03);
			int value_now_1 = Integer.parseInt(separated_03[0]);
			int value_now_2 = Integer.parseInt(separated_03[1]);

			// Converts to minutes since midnight. For example, a start of 20:30 gives 1230, an end
			// of 21:30 gives 1290 and a now of 21:00 gives 1260, so the percentage below is (30 *
			// 100) / 60 = 50.
			double start_minute = value_start_1 * 60 + value_start_2;
			double end_minute = value_end_1 * 60 + value_end_2;
			double now_minute = value_now_1 * 60 + value_now_2;
			// A programme that runs past midnight ends on the next day, and so does a time after
			// that midnight.
			if (end_minute < start_minute) {
				// For example, a start of 23:00 is 1380 and an end of 00:30 is 30 + 1440 = 1470. A
				// now of 00:15 becomes 15 + 1440 = 1455, giving (75 * 100) / 90, which is 83 after
				// truncation.
				end_minute += 1440;
				if (now_minute < start_minute) now_minute += 1440;
			}

			// When start and end are equal, now is always either at or past the end or at or
			// before the start, so the clamping branches below apply and this quotient is never
			// used.
			double percentage = ((now_minute - start_minute) * 100) / (end_minute - start_minute);
			// The cast truncates toward zero, so 83.3 shows as 83.
			int percentage_int = (int) percentage;

			// Clamps the bar so that a time outside the programme shows 0 or 100 instead of a
			// negative value or one above 100.
			if (now_minute >= end_minute) {
				progressBar_epg_current.setProgress(100);
			} else if (now_minute <= start_minute) {
				progressBar_epg_current.setProgress(0);
			} else {
				progressBar_epg_current.setProgress(percentage_int);
			}

		}

		// The "chan" extra is the stream address itself; the drawer and key handlers also compare
		// each entry's ch value against it.
		mFilePath = CHAN;

		// Channel navigation drawer
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Raised above the video so the drawer can receive touches and be seen.
		drawer.bringToFront();

		channelList = new ArrayList<Chan_nav>();
		// Each query value goes through Uri.encode so that reserved characters in it cannot break
		// the query string. The request runs in the background, and the list stays empty until
		// onPostExecute.
		new JSONAsyncTask()
				.execute(host + "/channels.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(PACK_ID_2) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));
		listview = (ListView) findViewById(R.id.navList);
		listview.bringToFront();
		// The adapter shares channelList, so no new adapter is needed when the download completes.
		channeladapter = new ChannelAdapter_nav(this, R.layout.row_channel_nav,
				channelList);
		listview.setAdapter(channeladapter);

		// "2" makes the banner and list fully transparent and "3" fully opaque; "1" and any
		// unknown value give the half-transparent color.
		if (osd_trans.equals("1"))

		{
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

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Picking the channel that is already playing only closes the drawer and keeps the
				// stream running.
				if (channelList.get(position).getCh().equals(CHAN)) {
					drawer.closeDrawer(listview);
				} else {
					// Records the chosen channel in history before leaving.
					add_history(position);
					chan = channelList.get(position).getCh();
					Intent next_video = new Intent(Play2_next.this,
							Play2_next.class);
					next_video.putExtra("chan", chan);
					next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
					next_video.putExtra("UID", UID_2);
					next_video.putExtra("SERIAL", SERIAL_2);
					next_video.putExtra("MODEL", MODEL_2);
					next_video.putExtra("PACK_ID", PACK_ID_2);
					next_video.putExtra("CURRENT", channelList.get(position)
							.getMore_info_current());
					next_video.putExtra("NEXT", channelList.get(position)
							.getMore_info_next());
					next_video
							.putExtra("CURRENT_START",
									channelList.get(position)
											.getMore_info_current_start());
					next_video.putExtra("CURRENT_END",
							channelList.get(position).getMore_info_current_end());
					next_video.putExtra("NEXT_START",
							channelList.get(position).getMore_info_next_start());
					next_video.putExtra("NEXT_END",
							channelList.get(position).getMore_info_next_end());
					next_video
							.putExtra("CURRENT_DESC",
									channelList.get(position)
											.getMore_info_current_description());
					next_video
							.putExtra("NEXT_DESC",
									channelList.get(position)
											.getMore_info_next_description());
					// POSITION is the chosen index. PREV_POSITION receives this channel's index so
					// that the 0 key on the new screen can come back here.
					next_video.putExtra("POSITION", position);
					next_video.putExtra("PREV_POSITION", POSITION_2);
					next_video.putExtra("NAME",
							channelList.get(position).getName());

					// Playback is stopped before the new instance starts, and finish removes this
					// instance, so only one player activity stays on the back stack.
					videoView.stopPlayback();
					startActivity(next_video);
					finish();
				}
			}
		});

		// Set last, after the prepared listener was registered, so onPrepared is reached through
		// that listener and starts playback.
		videoView.setVideoURI(Uri.parse(mFilePath));

	}

	@Override
	public void onPrepared() {
		// Called once the stream set in onCreate is prepared; playback starts only then.
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting clock task. Without this, the handler would keep running it
		// against the views of the destroyed activity.
		m_handler.removeCallbacks(m_handlerTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// Taps change the overlays only while the info panel is hidden. Every event is still
		// passed to super at the end, so the drawer and list keep receiving touches.
		if (info.getVisibility() != View.VISIBLE) {
			switch (action) {

			case MotionEvent.ACTION_UP:

				// A tap while the banner shows expands the info panel, unless the drawer is open.
				// In that case the banner and panel are both hidden so that the drawer stays on
				// top.
				if (epg.getVisibility() == View.VISIBLE) {
					info.setVisibility(View.VISIBLE);
					if (drawer.isDrawerVisible(listview)) {
						epg.setVisibility((View.GONE));
						info.setVisibility((View.GONE));
						drawer.bringToFront();
					}
					// Each tap schedules its own hide after the osd delay. Earlier scheduled hides
					// are not removed.
					epg.postDelayed(new Runnable() {
						@Override
						public void run() {
							epg.setVisibility(View.GONE);
							drawer.bringToFront();

						}
					}, Integer.parseInt(osd_time) * 5000);
				} else {

					if (drawer.isDrawerVisible(listview)) {

						epg.setVisibility((View.GONE));
						info.setVisibility((View.GONE));
						drawer.bringToFront();

					} else {
						// With the banner hidden and the drawer closed, a tap brings the banner
						// back.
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

				break;
			}

		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Downloads and parses the channel list. doInBackground fills loaded off the UI thread, and
	 * onPostExecute moves the entries into channelList on the UI thread.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		ProgressDialog dialog;
		// filled off the UI thread, handed to channelList in onPostExecute
		ArrayList<Chan_nav> loaded = new ArrayList<Chan_nav>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute. With setCancelable(false), the back key
			// cannot dismiss it before then.
			dialog = new ProgressDialog(Play2_next.this);
			dialog.setMessage("Loading, please wait");
			dialog.setTitle("Connecting server");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);

				// Any status other than 200 falls through and returns false with loaded empty.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);

					// The body must be a JSON object whose "channels" array holds entries with the
					// keys name, ch, logo, current, start_current, end_current, desc_current,
					// next, start_next, end_next and desc_next. getString throws JSONException for
					// a missing key.
					JSONObject jsono = new JSONObject(data);
					JSONArray jarray = jsono.getJSONArray("channels");

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);

						Chan_nav cha = new Chan_nav();
						// Channel numbers are 1-based and assigned in download order. After
						// onPostExecute next_number is the channel count plus 1, which the key handlers use
						// as their loop bound.
						cha.setNumber("" + (next_number + i));
						cha.setName(object.getString("name"));
						cha.setCh(object.getString("ch"));
						cha.setImage(object.getString("logo"));
						cha.setImage_arrow("2130837652");
						// The current programme title is stored twice: once as the EPG label and
						// once as the "more info" current title.
						cha.setEpg_channel(object.getString("current"));
						cha.setMore_info_current(object.getString("current"));
						cha.setMore_info_current_start(object
								.getString("start_current"));
						cha.setMore_info_current_end(object
								.getString("end_current"));
						cha.setMore_info_current_description(object
								.getString("desc_current"));
						cha.setMore_info_next(object.getString("next"));
						cha.setMore_info_next_start(object
								.getString("start_next"));
						cha.setMore_info_next_end(object.getString("end_next"));
						cha.setMore_info_next_description(object
								.getString("desc_next"));
						// If an entry fails to parse, the entries already added to loaded are
						// kept, and onPostExecute adds them too.
						loaded.add(cha);
					}
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached on a non-200 status or a caught exception. onPostExecute does not read the
			// result.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.cancel();
			// This runs on the UI thread, so the list, next_number and adapter change together
			// with no race against the key handlers.
			channelList.addAll(loaded);
			// For example, 120 loaded channels move next_number from 1 to 121.
			next_number += loaded.size();
			channeladapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the name, ch and image of the list entry at position, with the local time formatted
	 * as "yyyy/MM/dd HH:mm:ss". position must be a valid index into channelList.
	 */
	public void add_history(int position) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		mydatabase_history.insert_data(channelList.get(position)
				.getName(), channelList.get(position).getCh(), channelList
				.get(position).getImage(), currentDateandTime);

	}

	// KEY EVENT DOWN
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Page up, channel up and D-pad up all move to the next entry in list order.
		if (keyCode == KeyEvent.KEYCODE_PAGE_UP
				|| keyCode == KeyEvent.KEYCODE_CHANNEL_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Looks up the playing channel by its ch value, then opens the entry after it. The
			// loop covers indices 0 to next_number-3, the loaded channels but the last, where nothing
			// happens.
			for (int i = 0; i < next_number - 2; i++) {
				if (channelList.get(i).getCh().equals(CHAN)) {
					chan = channelList.get(i + 1).getCh();
					Intent next_video = new Intent(Play2_next.this,Play2_next.class);
					next_video.putExtra("chan", chan);
					next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
					next_video.putExtra("UID", UID_2);
					next_video.putExtra("SERIAL", SERIAL_2);
					next_video.putExtra("MODEL", MODEL_2);
					next_video.putExtra("PACK_ID", PACK_ID_2);
					next_video.putExtra("CURRENT",
							channelList.get(i + 1).getMore_info_current());
					next_video.putExtra("NEXT",
							channelList.get(i + 1).getMore_info_next());
					next_video.putExtra("CURRENT_START",
							channelList.get(i + 1).getMore_info_current_start());
					next_video.putExtra("CURRENT_END", channelList.get(i + 1)
							.getMore_info_current_end());
					next_video.putExtra("NEXT_START",
							channelList.get(i + 1).getMore_info_next_start());
					next_video.putExtra("NEXT_END",
							channelList.get(i + 1).getMore_info_next_end());
					next_video
							.putExtra("CURRENT_DESC",
									channelList.get(i + 1)
											.getMore_info_current_description());
					next_video.putExtra("NEXT_DESC", channelList.get(i + 1)
							.getMore_info_next_description());
					// The new instance receives its own index as POSITION and this channel's index
					// as PREV_POSITION.
					next_video.putExtra("POSITION", i + 1);
					next_video.putExtra("PREV_POSITION", POSITION_2);

					next_video.putExtra("NAME", channelList.get(i + 1).getName());
					videoView.stopPlayback();
					startActivity(next_video);
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN
				|| keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Same lookup as above, but from index 1 on, and opens the entry before the playing
			// channel; on the first channel nothing happens.
			for (int i = 1; i < next_number - 1; i++) {
				if (channelList.get(i).getCh().equals(CHAN)) {
					chan = channelList.get(i - 1).getCh();
					Intent next_video = new Intent(this, Play2_next.class);
					next_video.putExtra("chan", chan);
					next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
					next_video.putExtra("UID", UID_2);
					next_video.putExtra("SERIAL", SERIAL_2);
					next_video.putExtra("MODEL", MODEL_2);
					next_video.putExtra("PACK_ID", PACK_ID_2);
					next_video.putExtra("CURRENT",
							channelList.get(i - 1).getMore_info_current());
					next_video.putExtra("NEXT",
							channelList.get(i - 1).getMore_info_next());
					next_video.putExtra("CURRENT_START",
							channelList.get(i - 1).getMore_info_current_start());
					next_video.putExtra("CURRENT_END", channelList.get(i - 1)
							.getMore_info_current_end());
					next_video.putExtra("NEXT_START",
							channelList.get(i - 1).getMore_info_next_start());
					next_video.putExtra("NEXT_END",
							channelList.get(i - 1).getMore_info_next_end());
					next_video
							.putExtra("CURRENT_DESC",
									channelList.get(i - 1)
											.getMore_info_current_description());
					next_video.putExtra("NEXT_DESC", channelList.get(i - 1)
							.getMore_info_next_description());
					// The new instance receives the entry before this one as POSITION; this
					// channel's index goes to PREV_POSITION as in every other switch.
					next_video.putExtra("POSITION", i - 1);
					next_video.putExtra("PREV_POSITION", POSITION_2);

					next_video.putExtra("NAME", channelList.get(i - 1).getName());
					videoView.stopPlayback();
					startActivity(next_video);
					finish();
				}
			}
			// Unlike the up branch, the down branch always reports the key as handled, even when
			// no switch happens.
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_INFO) {
			// The info key toggles the expanded info panel.
			if (info.getVisibility() == View.VISIBLE) {
				info.setVisibility((View.GONE));
			} else {
				info.setVisibility(View.VISIBLE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Tracking the key down lets a held center key reach onKeyLongPress; a short press is
			// handled in onKeyUp.
			event.startTracking();
			handled = true;

		}

		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (drawer.isDrawerOpen(listview)) {
				// With the drawer open, right and left jump the selection by ten rows.
				// getSelectedItemPosition returns -1 when nothing is selected, so right then lands
				// on row 9.
				int get_item = listview.getSelectedItemPosition();
				listview.smoothScrollToPosition(get_item + 10);
				listview.setSelection(get_item + 10);
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (drawer.isDrawerOpen(listview)) {
				int get_item = listview.getSelectedItemPosition();
				listview.smoothScrollToPosition(get_item - 10);
				listview.setSelection(get_item - 10);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press closes only the topmost overlay, checked in this order: drawer, info
			// panel, banner, number entry. Playback stops and the activity leaves only when all of
			// them are hidden.
			if (drawer.isDrawerOpen(listview)) {
				drawer.closeDrawer(listview);

			} else if (info.getVisibility() == View.VISIBLE) {
				info.setVisibility((View.GONE));
				drawer.bringToFront();
			} else if (epg.getVisibility() == View.VISIBLE) {
				epg.setVisibility((View.GONE));
				drawer.bringToFront();
			} else if (linearLayout_chaine_number.getVisibility() == View.VISIBLE) {
				linearLayout_chaine_number.setVisibility((View.GONE));
				textView_chaine_number.setText("");
			} else {
				videoView.stopPlayback();
				onBackPressed();
			}
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL
				|| keyCode == 1177) {
			epg.setVisibility(View.VISIBLE);
			epg.postDelayed(new Runnable() {
				@Override
				public void run() {
					epg.setVisibility(View.GONE);
				}
			}, Integer.parseInt(osd_time) * 5000);

			handled = true;
		} else if ((keyCode == KeyEvent.KEYCODE_0)
				|| (keyCode == KeyEvent.KEYCODE_1)
				|| (keyCode == KeyEvent.KEYCODE_2)
				|| (keyCode == KeyEvent.KEYCODE_3)
				|| (keyCode == KeyEvent.KEYCODE_4)
				|| (keyCode == KeyEvent.KEYCODE_5)
				|| (keyCode == KeyEvent.KEYCODE_6)
				|| (keyCode == KeyEvent.KEYCODE_7)
				|| (keyCode == KeyEvent.KEYCODE_8)
				|| (keyCode == KeyEvent.KEYCODE_9)) {

			// Digits build a channel number of at most three digits in the number box. Because
			// KEYCODE_0 to KEYCODE_9 are consecutive codes, keyCode minus KEYCODE_0 gives the
			// digit; KEYCODE_5 gives 5.
			String typed_number = textView_chaine_number.getText().toString();
			int typed_length = typed_number.length();
			// A 0 typed as the first digit is not a channel number. It jumps back to PREV_POSITION
			// instead, once the list holds that entry.
			if (typed_length == 0) {
				// A first 0 switches only when PREV_POSITION is below the list size. Otherwise the
				// 0 is ignored and the box stays hidden.
				if (keyCode == KeyEvent.KEYCODE_0 && PREV_POSITION < channelList.size()) {

					add_history(PREV_POSITION);

					String chan = channelList.get(PREV_POSITION).getCh();
					Intent next_video = new Intent(Play2_next.this,
							Play2_next.class);
					next_video.putExtra("chan", chan);
					next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
					next_video.putExtra("UID", UID_2);
					next_video.putExtra("SERIAL", SERIAL_2);
					next_video.putExtra("MODEL", MODEL_2);
					next_video.putExtra("PACK_ID", PACK_ID_2);
					next_video.putExtra("CURRENT", channelList.get(PREV_POSITION)
							.getMore_info_current());
					next_video.putExtra("NEXT", channelList.get(PREV_POSITION)
							.getMore_info_next());
					next_video.putExtra("CURRENT_START",
							channelList.get(PREV_POSITION)
									.getMore_info_current_start());
					next_video.putExtra("CURRENT_END",
							channelList.get(PREV_POSITION)
									.getMore_info_current_end());
					next_video.putExtra("NEXT_START",
							channelList.get(PREV_POSITION)
									.getMore_info_next_start());
					next_video.putExtra("NEXT_END", channelList.get(PREV_POSITION)
							.getMore_info_next_end());
					next_video.putExtra("CURRENT_DESC",
							channelList.get(PREV_POSITION)
									.getMore_info_current_description());
					next_video.putExtra("NEXT_DESC",
							channelList.get(PREV_POSITION)
									.getMore_info_next_description());
					next_video.putExtra("POSITION", PREV_POSITION);
					next_video.putExtra("PREV_POSITION", POSITION_2);
					next_video.putExtra("NAME", channelList.get(PREV_POSITION)
							.getName());
					videoView.stopPlayback();
					startActivity(next_video);
					finish();

				} else if (keyCode != KeyEvent.KEYCODE_0) {
					// A first digit from 1 to 9 opens the box. This makes a visible box always
					// hold a number of 1 or more.
					linearLayout_chaine_number.setVisibility(View.VISIBLE);
					int digit = keyCode - KeyEvent.KEYCODE_0;
					textView_chaine_number.setText(typed_number + digit);
				}

			} else if (typed_length < 3) {
				int digit = keyCode - KeyEvent.KEYCODE_0;
				textView_chaine_number.setText(typed_number + digit);
			}
			handled = true;
		}

		else {
			// Keys not listed above get the default Activity handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// KEY EVENT UP
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			// The box is visible only while it holds one to three digits with a non-zero first
			// digit. parseInt therefore gets a valid number, and the index is at least 0.
			if (linearLayout_chaine_number.getVisibility() == View.VISIBLE) {
				// The typed number is 1-based while list indices are 0-based. Typing 12 selects
				// index 11. Entering the number of the channel already playing, or one beyond the
				// loaded channels, just clears the entry.
				int chaine_int = Integer.parseInt(textView_chaine_number
						.getText().toString()) - 1;
				// POSITION_2 is compared as an index. Typing 5 while index 4 plays just clears the
				// box.
				if (POSITION_2 == chaine_int || chaine_int >= channelList.size()) {
					textView_chaine_number.setText("");
					linearLayout_chaine_number.setVisibility(View.GONE);
				} else {
					add_history(chaine_int);
					chan = channelList.get(chaine_int).getCh();
					Intent next_video = new Intent(this, Play2_next.class);
					next_video.putExtra("chan", chan);
					next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
					next_video.putExtra("UID", UID_2);
					next_video.putExtra("SERIAL", SERIAL_2);
					next_video.putExtra("MODEL", MODEL_2);
					next_video.putExtra("PACK_ID", PACK_ID_2);
					next_video.putExtra("CURRENT", channelList.get(chaine_int)
							.getMore_info_current());
					next_video.putExtra("NEXT", channelList.get(chaine_int)
							.getMore_info_next());
					next_video.putExtra("CURRENT_START",
							channelList.get(chaine_int)
									.getMore_info_current_start());
					next_video.putExtra("CURRENT_END",
							channelList.get(chaine_int)
									.getMore_info_current_end());
					next_video.putExtra("NEXT_START",
							channelList.get(chaine_int)
									.getMore_info_next_start());
					next_video.putExtra("NEXT_END", channelList.get(chaine_int)
							.getMore_info_next_end());
					next_video.putExtra("CURRENT_DESC",
							channelList.get(chaine_int)
									.getMore_info_current_description());
					next_video.putExtra("NEXT_DESC",
							channelList.get(chaine_int)
									.getMore_info_next_description());
					next_video.putExtra("POSITION", chaine_int);
					next_video.putExtra("PREV_POSITION", POSITION_2);
					next_video.putExtra("NAME", channelList.get(chaine_int)
							.getName());
					videoView.stopPlayback();
					startActivity(next_video);
					finish();
				}
				handled = super.onKeyUp(keyCode, event);

			} else {
				// A center release with no number typed shows the banner. On every second such
				// release, starting with the second, it also opens the drawer scrolled to and
				// selecting the playing channel's index.
				epg.setVisibility(View.VISIBLE);
				center_presses = center_presses + 1;
				if (center_presses % 2 == 0) {
					drawer.bringToFront();
					drawer.openDrawer(Gravity.LEFT);
					drawer.setVisibility(View.VISIBLE);
					listview.smoothScrollToPosition(POSITION_2);
					listview.setSelection(POSITION_2);
				}
				// Hides the banner again after the osd delay and raises the drawer back above it.
				epg.postDelayed(new Runnable() {
					@Override
					public void run() {
						epg.setVisibility(View.GONE);
						drawer.bringToFront();
					}
				}, Integer.parseInt(osd_time) * 5000);
			}

		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	// if key remain clicked
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Holding the center key toggles the info panel. This needs the tracking started in
		// onKeyDown.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (info.getVisibility() == View.VISIBLE) {
				info.setVisibility((View.GONE));
			} else {
				info.setVisibility(View.VISIBLE);
			}
			handled = true;

		} else {
			handled = super.onKeyLongPress(keyCode, event);
		}
		return handled;
	}

	/**
	 * Builds a "GMT±hh:mm" label from the default zone's offset at the current instant, daylight
	 * saving included. For +5:30 the offset is 19800000 ms: dividing by 3600000 gives 5, and
	 * 19800000 / 60000 = 330, whose remainder by 60 gives 30, so the label is "GMT+05:30". For
	 * -3:30, integer division and remainder keep the sign and give -3 and -30. Math.abs turns
	 * these into "03:30", and the sign is added separately as "-".
	 */
	public String getCurrentTimezoneOffset() {

		TimeZone tz = TimeZone.getDefault();
		Calendar cal = GregorianCalendar.getInstance(tz);
		int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

		String offset = String.format("%02d:%02d",
				Math.abs(offsetInMillis / 3600000),
				Math.abs((offsetInMillis / 60000) % 60));
		offset = "GMT"
				+ (offsetInMillis >= 0 ? "+" : "-") + offset;

		return offset;
	}

}
