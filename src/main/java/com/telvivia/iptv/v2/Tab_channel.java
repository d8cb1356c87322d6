/*
 * Shows a grid of channels fetched from the server for the pack named in the hosting activity's
 * intent, and opens a player when a channel is tapped. onCreateView reads the identity and pack
 * extras and starts JSONAsyncTask with them as URL query values. It then binds EpgAdapter to
 * channelList; the task's onPostExecute fills that list on the UI thread and notifies the adapter.
 * A tap writes the channel to two history tables and then picks a player activity by API level and
 * pack id, and a long press toggles the channel in the favorites table. A local broadcast receiver
 * is registered only while the fragment is resumed.
 */
package com.telvivia.iptv.v2;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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

public class Tab_channel extends Fragment {
	String host;
	Global global;
	
	   /**
	    * Each instance keeps the values its own onCreateView read, and its click handlers read
	    * those.
	    */
	   String ACTIVECODE_2;
	   String UID_2;
	   String SERIAL_2;
	   String MODEL_2;
	   String PACK_ID_2;
	   String MSG_2;
	   String chaine_2;
	   /**
	    * These EPG extras are read from the intent, but the tap handler does not forward them: it
	    * sends the selected row's values from channelList under the same keys.
	    */
	   String CURRENT;
	   String NEXT;
	   String CURRENT_START;
	   String CURRENT_END;
	   String NEXT_START;
	   String NEXT_END;
	   String CURRENT_DESC;
	   String NEXT_DESC;

	DataBaseHelper mydatabase;
	DataBaseHistory mydatabase_history;
	DataBaseNav mydatabase_nav;

	/**
	 * Backs the grid adapter. It starts empty and only grows when the fetch task finishes, so
	 * every grid position indexes straight into it.
	 */
	ArrayList<Epg> channelList;

	EpgAdapter channeladapter;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		   View rootView = inflater.inflate(
			        R.layout.tab_channel, container, false);
		   global = (Global) rootView.getContext().getApplicationContext();
			host=global.getHost();

		   // Three separate stores are used: favorites (mydatabase), tapped-channel history with a
		   // timestamp, and navigation history. A new helper for each is built every time the view
		   // is created.
		   mydatabase= new DataBaseHelper(getContext());
		   mydatabase_history= new DataBaseHistory(getContext());
		   mydatabase_nav=new DataBaseNav(getContext());
		   //uporabniški podatki
		   Intent data_channel=getActivity().getIntent();
		   ACTIVECODE_2 = data_channel.getExtras().getString("ACTIVECODE");
		   UID_2 = data_channel.getExtras().getString("UID");
		   SERIAL_2 = data_channel.getExtras().getString("SERIAL");
		   MODEL_2 = data_channel.getExtras().getString("MODEL");
		   PACK_ID_2 = data_channel.getExtras().getString("Pack_id");
		   MSG_2 = data_channel.getExtras().getString("MSG");
		   chaine_2=data_channel.getExtras().getString("chaine");
		   CURRENT= data_channel.getExtras().getString("CURRENT");
		   NEXT=data_channel.getExtras().getString("NEXT");
		   CURRENT_START=data_channel.getExtras().getString("CURRENT_START");
		   CURRENT_END=data_channel.getExtras().getString("CURRENT_END");
		   NEXT_START=data_channel.getExtras().getString("NEXT_START");
		   NEXT_END=data_channel.getExtras().getString("NEXT_END");
		   CURRENT_DESC=data_channel.getExtras().getString("CURRENT_DESC");

		   NEXT_DESC=data_channel.getExtras().getString("NEXT_DESC");

		   // The list is created before the task starts and before the adapter wraps it. The
		   // task adds the loaded rows to it in onPostExecute, before notifyDataSetChanged.
		   channelList= new ArrayList<Epg>();
		   
		   // The query values are URL-encoded, so any '&', space or '#' in them stays a value.
		   new JSONAsyncTask().execute(host+"/channels.php?login="+Uri.encode(ACTIVECODE_2)+"&pack_id="+Uri.encode(PACK_ID_2)+"&uid="+Uri.encode(UID_2)+"&serial="+Uri.encode(SERIAL_2)+"&model="+Uri.encode(MODEL_2));
		   GridView list= (GridView) rootView.findViewById(R.id.listchannel);

			// The adapter is set after execute() has been called, yet before the task can finish.
			// onPostExecute is posted to the UI thread, which is still busy in this method, so
			// channeladapter is already assigned when onPostExecute runs.
			channeladapter=new EpgAdapter(super.getContext(), R.layout.row_channel, channelList);
			 list.setAdapter(channeladapter);
			
			 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				

				  @Override
				  public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				    long id) {
					  // Both history rows are written first, on every tap, whichever player is
					  // started afterwards.
					  add_history(position);
					  add_history_nav(position);
					  // There are four cases. Below API 19, pack "0" opens Play2 and any other
					  // pack opens VideoMediaPlayer. From API 19 up, pack "0" still opens Play2
					  // and other packs open VideoActivity. For example, SDK 21 with pack id "3"
					  // goes to VideoActivity.
					  if (Build.VERSION.SDK_INT < 19) {

					  if(PACK_ID_2.equals("0")){

					  Intent chan=new Intent(getContext(),Play2.class);
					  chan.putExtra("ACTIVECODE", ACTIVECODE_2);
              	     chan.putExtra("PACK_ID", PACK_ID_2);
              	     chan.putExtra("UID", UID_2);
              	     chan.putExtra("SERIAL", SERIAL_2);
              	     chan.putExtra("MODEL", MODEL_2);
					  chan.putExtra("chaine", channelList.get(position).getCh());

					  chan.putExtra("name", channelList.get(position).getName());

					  chan.putExtra("CURRENT", channelList.get(position).getCurrent());
					  chan.putExtra("NEXT", channelList.get(position).getNext());
					  chan.putExtra("CURRENT_START", channelList.get(position).getStart_current());
					  chan.putExtra("CURRENT_END", channelList.get(position).getEnd_current());
					  chan.putExtra("NEXT_START", channelList.get(position).getStart_next());
					  chan.putExtra("NEXT_END", channelList.get(position).getEnd_next());
					  chan.putExtra("CURRENT_DESC", channelList.get(position).getDesc_current());
					  chan.putExtra("NEXT_DESC", channelList.get(position).getDesc_next());
					  // POSITION and PREV_POSITION both carry the tapped grid index.
					  chan.putExtra("POSITION", position);
						  chan.putExtra("PREV_POSITION", position);

					  startActivity(chan);}
					  else {
						  Intent chan_kitkat=new Intent(getContext(),VideoMediaPlayer.class);
						  chan_kitkat.putExtra("ACTIVECODE", ACTIVECODE_2);
						  chan_kitkat.putExtra("PACK_ID", PACK_ID_2);
						  chan_kitkat.putExtra("UID", UID_2);
						  chan_kitkat.putExtra("SERIAL", SERIAL_2);
						  chan_kitkat.putExtra("MODEL", MODEL_2);
						  chan_kitkat.putExtra("chaine", channelList.get(position).getCh());

						  chan_kitkat.putExtra("name", channelList.get(position).getName());

						  chan_kitkat.putExtra("CURRENT", channelList.get(position).getCurrent());
						  chan_kitkat.putExtra("NEXT", channelList.get(position).getNext());
						  chan_kitkat.putExtra("CURRENT_START", channelList.get(position).getStart_current());
						  chan_kitkat.putExtra("CURRENT_END", channelList.get(position).getEnd_current());
						  chan_kitkat.putExtra("NEXT_START", channelList.get(position).getStart_next());
						  chan_kitkat.putExtra("NEXT_END", channelList.get(position).getEnd_next());
						  chan_kitkat.putExtra("CURRENT_DESC", channelList.get(position).getDesc_current());
						  chan_kitkat.putExtra("NEXT_DESC", channelList.get(position).getDesc_next());
						  chan_kitkat.putExtra("POSITION", position);
						  chan_kitkat.putExtra("PREV_POSITION", position);
						  startActivity(chan_kitkat);
					  }}
					  else{
						  if(PACK_ID_2.equals("0")){

							  Intent chan=new Intent(getContext(),Play2.class);
							  chan.putExtra("ACTIVECODE", ACTIVECODE_2);
							  chan.putExtra("PACK_ID", PACK_ID_2);
							  chan.putExtra("UID", UID_2);
							  chan.putExtra("SERIAL", SERIAL_2);
							  chan.putExtra("MODEL", MODEL_2);
							  chan.putExtra("CURRENT", channelList.get(position).getCurrent());
							  chan.putExtra("NEXT", channelList.get(position).getNext());
							  chan.putExtra("CURRENT_START", channelList.get(position).getStart_current());
							  chan.putExtra("CURRENT_END", channelList.get(position).getEnd_current());
							  chan.putExtra("NEXT_START", channelList.get(position).getStart_next());
							  chan.putExtra("NEXT_END", channelList.get(position).getEnd_next());
							  chan.putExtra("CURRENT_DESC", channelList.get(position).getDesc_current());
							  chan.putExtra("NEXT_DESC", channelList.get(position).getDesc_next());
							  chan.putExtra("POSITION", position);
							  chan.putExtra("PREV_POSITION", position);

							  chan.putExtra("name", channelList.get(position).getName());
							  chan.putExtra("chaine", channelList.get(position).getCh());



							  startActivity(chan);}
						  else {
							  Intent chan=new Intent(getContext(),VideoActivity.class);
							  chan.putExtra("ACTIVECODE", ACTIVECODE_2);
							  chan.putExtra("PACK_ID", PACK_ID_2);
							  chan.putExtra("UID", UID_2);
							  chan.putExtra("SERIAL", SERIAL_2);
							  chan.putExtra("MODEL", MODEL_2);
							  chan.putExtra("CURRENT", channelList.get(position).getCurrent());
							  chan.putExtra("NEXT", channelList.get(position).getNext());
							  chan.putExtra("CURRENT_START", channelList.get(position).getStart_current());
							  chan.putExtra("CURRENT_END", channelList.get(position).getEnd_current());
							  chan.putExtra("NEXT_START", channelList.get(position).getStart_next());
							  chan.putExtra("NEXT_END", channelList.get(position).getEnd_next());
							  chan.putExtra("CURRENT_DESC", channelList.get(position).getDesc_current());
							  chan.putExtra("NEXT_DESC", channelList.get(position).getDesc_next());
							  chan.putExtra("POSITION", position);
							  chan.putExtra("PREV_POSITION", position);

							  chan.putExtra("name", channelList.get(position).getName());
							  chan.putExtra("chaine", channelList.get(position).getCh());



							  startActivity(chan);}}

				  }
				 });

				
			 list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 
				 public boolean onItemLongClick(AdapterView<?> parent, View view,
				   int position, long id) {
					
					 // The favorites row is matched by channel name, so two channels sharing a
					 // name toggle the same entry.
					 boolean check= check_fav_exist(view, position);
					 
					 if(check)
					 {
						 // Deletion also goes by name, matching how check_fav_exist compares rows.
						 mydatabase.deleteData(channelList.get(position).getName());
						 Toast.makeText(getContext(), channelList.get(position).getName()+" est effacé de favorie ", Toast.LENGTH_SHORT).show();
					 }
					 else{
						 add_favorite(view, position);
								
						 Toast.makeText(getContext(), channelList.get(position).getName()+" est ajouté a favoris", Toast.LENGTH_SHORT).show();
					 }

					// Returning true consumes the long press, so the grid does not also run the
					// click handler and start a player.
					return true;
				 }
				});

				
		 
		return rootView;
		 }
	
	// verifie si chaine est esiet deja dans la base de donne favories ou nn 
	private boolean check_fav_exist(View view, int position) {
		// Does a linear scan over every favorites row, comparing column 1 with the channel's name
		// and stopping at the first equal one. An empty table yields false. The cursor is closed
		// before returning.
		boolean exist=false;
		Cursor res= mydatabase.getAlldata();
			
		String fav_click=channelList.get(position).getName();
		
		while(res.moveToNext()){
		String	ChaineName=res.getString(1);
		if (ChaineName.equals(fav_click)){
				exist=true;
				break;
		}
		
	}
		res.close();
		return exist;
	}
	
	// insert la chaine dands mydatabase dand case longclick
	private void add_favorite(View view, int position) {
		
		// Stores the name, channel, logo, current and next programme titles with their start and
		// end times, and this fragment's pack id. The two descriptions are not passed.
		boolean insert= mydatabase.insert_data(channelList.get(position).getName(), channelList.get(position).getCh(), channelList.get(position).getImage(), channelList.get(position).getCurrent(), channelList.get(position).getNext(), channelList.get(position).getStart_current(), channelList.get(position).getEnd_current(), channelList.get(position).getStart_next() , channelList.get(position).getEnd_next(), PACK_ID_2);
		if(insert){

		}

		
	}
	
	// insert la chaine dans mydatabase dans case click
	public void add_history(int position)
	{


		// Formats the tap's local time in the default time zone as year/month/day followed by
		// 24-hour hours:minutes:seconds, for example a time part of 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());
		boolean insert= mydatabase_history.insert_data(channelList.get(position).getName(), channelList.get(position).getCh(), channelList.get(position).getImage(),currentDateandTime);
		
		if(insert){
		}
		
	}
	
	// insert la chaine dans mydatabase dans case de navigation
	public void add_history_nav(int position)
	{
		
		// Only the name and channel are written for navigation, with no timestamp.
		boolean insert= mydatabase_nav.insert_data_nav(channelList.get(position).getName(), channelList.get(position).getCh());
		
		if(insert){
		}
			
	}
	public void refresh() {
		
		    // Only logs. MyReceiver calls this whenever a TAG_REFRESH broadcast arrives while the
		    // fragment is resumed.
		    Log.i("Refresh", "YES");
		}
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		refresh();
		}
		}
	
	/**
	 * Downloads channels.php off the UI thread and parses it into its own list. onPostExecute then
	 * appends that list to channelList.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		
		ProgressDialog dialog;
		ArrayList<Epg> loaded = new ArrayList<Epg>();

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog = new ProgressDialog(Tab_channel.super.getContext());
	        dialog.setMessage("Loading, please wait");
	        dialog.setTitle("Connecting server");
	        dialog.show();
	        // Set as non-cancelable, so the dialog stays up until onPostExecute cancels it.
	        dialog.setCancelable(false);
	    }


		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpget);
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 skips parsing and returns false with nothing loaded.
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					
					JSONObject jo = new JSONObject(data);
					
					
					JSONArray jarray = jo.getJSONArray("channels");
					
					

					
					// Each entry must carry all eleven string keys. getString throws JSONException
					// on a missing one, which ends the loop and returns false. Rows already added
					// to loaded stay there.
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						Epg channel = new Epg();

						channel.setName(object.getString("name"));
						channel.setCh(object.getString("ch"));
						channel.setImage(object.getString("logo"));
						channel.setCurrent(object.getString("current"));
						channel.setNext(object.getString("next"));
						channel.setStart_current(object.getString("start_current"));
						channel.setEnd_current(object.getString("end_current"));
						channel.setStart_next(object.getString("start_next"));
						channel.setEnd_next(object.getString("end_next"));
						channel.setDesc_current(object.getString("desc_current"));

						channel.setDesc_next(object.getString("desc_next"));

						// The worker thread fills its own list; onPostExecute adds it to
						// channelList on the UI thread, before the notify call.
						loaded.add(channel);
						
						
					}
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

		/**
		 * The result flag is not checked. Whatever loaded holds, including rows parsed before an
		 * error, is appended and shown.
		 */
		protected void onPostExecute(Boolean result) {
			 dialog.cancel();
			channelList.addAll(loaded);
			channeladapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the instance that onResume registered. Because r is replaced on each resume,
		// every pause/resume cycle stays paired.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(r);
	}

	public void onResume() {
		super.onResume();	
		r=new MyReceiver();
	    LocalBroadcastManager.getInstance(getContext()).registerReceiver(r,new IntentFilter("TAG_REFRESH"));
	    }
	  //Time Zone 
	 		public String getCurrentTimezoneOffset() {
	 
	 		    TimeZone tz = TimeZone.getDefault();  
	 		    Calendar cal = GregorianCalendar.getInstance(tz);
	 		    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
	 
	 		    // Hours and minutes come from the raw millisecond offset using truncating division
	 		    // and abs. +5:30 (19800000 ms) gives 05:30. -3:30 (-12600000 ms) gives hours -3
	 		    // and minutes -210 % 60 = -30, both made positive, before the sign is added to
	 		    // give GMT-03:30.
	 		    String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
	 		    offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;
	 
	 		    return offset;
	 		}
	 		/**
	 		 * Assigned in onResume. onPause expects it to be the receiver that is currently
	 		 * registered.
	 		 */
	 		MyReceiver r;
}
