/*
 * Shows a grid of packs fetched from the server for the user identity passed in the hosting
 * activity's intent, and opens Channel_frag for the tapped pack. onCreateView stores the extras
 * and starts JSONAsyncTask with them as URL query values. It then binds Vod_packageAdapter to
 * packList; the task appends the parsed packs on the UI thread and notifies the adapter. A tap
 * forwards the identity, message and EPG extras unchanged, with the tapped pack's own id as
 * Pack_id.
 */
package com.telvivia.iptv.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class Tab_packages extends Fragment {
	String host;
	Global global;
	
		   /**
		    * These fields are static, so every instance shares them. Each onCreateView overwrites
		    * them, and the click handler sends whatever values were written last.
		    */
		   static String ACTIVECODE_2;
		   static String UID_2;
		   static String SERIAL_2;
		   static String MODEL_2;
		   static String PACK_ID_2;
		   static String MSG_2;
		   static String CURRENT;
		   static String NEXT;
		   static String CURRENT_START;
		   static String CURRENT_END;
		   static String NEXT_START;
		   static String NEXT_END;
			
	 ArrayList<Vod_pack> packList;
	 Vod_packageAdapter adapter;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	 
	    View rootView = inflater.inflate(
	         R.layout.tab_packges, container, false);
	    
	    global = (Global) rootView.getContext().getApplicationContext();
		host=global.getHost();
	    /* recupuration de donnees entre les activity*/
	    
	    Intent data_packages=getActivity().getIntent();
	    ACTIVECODE_2 = data_packages.getExtras().getString("ACTIVECODE");
	    UID_2 = data_packages.getExtras().getString("UID");
	    SERIAL_2 = data_packages.getExtras().getString("SERIAL");
	    MODEL_2 = data_packages.getExtras().getString("MODEL");
	    PACK_ID_2 = data_packages.getExtras().getString("Pack_id");
	    MSG_2 = data_packages.getExtras().getString("MSG");
	    
	    CURRENT= data_packages.getExtras().getString("CURRENT");
	    
	    NEXT=data_packages.getExtras().getString("NEXT");
	    CURRENT_START=data_packages.getExtras().getString("CURRENT_START");
	    CURRENT_END=data_packages.getExtras().getString("CURRENT_END");
	    NEXT_START=data_packages.getExtras().getString("NEXT_START");
	    NEXT_END=data_packages.getExtras().getString("NEXT_END");
	    
	    packList= new ArrayList<Vod_pack>();
	    
	    // Values are URL-encoded into the URL. A missing extra is sent as "null".
	    new JSONAsyncTask().execute(host+"/pack.php?login="+Uri.encode(ACTIVECODE_2)+"&pack_id="+Uri.encode(PACK_ID_2)+"&uid="+Uri.encode(UID_2)+"&serial="+Uri.encode(SERIAL_2)+"&model="+Uri.encode(MODEL_2));
	    GridView list = (GridView) rootView.findViewById(R.id.list_packages);
	  
	
	    // The adapter is assigned before the task can finish, because onPostExecute only runs on
	    // the UI thread after this method returns.
	    adapter=new Vod_packageAdapter(super.getContext(), R.layout.row_packages, packList);
	    list.setAdapter(adapter);
	    
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
					
				Intent p = new Intent(getContext(), Channel_frag.class);
				 p.putExtra("ACTIVECODE", ACTIVECODE_2);
				 p.putExtra("UID", UID_2);
				 p.putExtra("SERIAL", SERIAL_2);
				 p.putExtra("MODEL", MODEL_2);
				 // Uses the key spelling "Pack_id", the same key onCreateView reads, and carries
				 // the selected row's id rather than PACK_ID_2.
				 p.putExtra("Pack_id", packList.get(position).getId());
				 p.putExtra("MSG", MSG_2);
				 p.putExtra("CURRENT", CURRENT);
				 p.putExtra("NEXT", NEXT);
				 p.putExtra("CURRENT_START", CURRENT_START);
				 p.putExtra("CURRENT_END", CURRENT_END);
				 p.putExtra("NEXT_START", NEXT_START);
				 p.putExtra("NEXT_END", NEXT_END);
				
					startActivity(p);
			   	        
				
			}
		});

	    return rootView;
	  }
	
	
	/**
	 * Downloads pack.php, reads the "bouquets" array and requires id, name, type and logo on every
	 * entry. A missing key throws JSONException and returns false, but entries parsed before it
	 * are kept.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		
		ProgressDialog dialog;
		ArrayList<Vod_pack> loaded = new ArrayList<Vod_pack>();

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        dialog = new ProgressDialog(Tab_packages.super.getContext());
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
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 returns false with an empty list.
				if (status == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					
					JSONObject jo = new JSONObject(data);
					
					
					JSONArray jarray = jo.getJSONArray("bouquets");
					
					

					
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						Vod_pack pack = new Vod_pack();

						pack.setId(object.getString("id"));
						pack.setName(object.getString("name"));
						pack.setType(object.getString("type"));
						pack.setImage(object.getString("logo"));
						loaded.add(pack);
						
						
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
		 * The result is ignored. The dialog always closes, and any parsed packs are appended and
		 * shown.
		 */
		protected void onPostExecute(Boolean result) {
			 dialog.cancel();
			packList.addAll(loaded);
			adapter.notifyDataSetChanged();

		}
	}
		
	  //Time Zone 
		public String getCurrentTimezoneOffset() {

		    TimeZone tz = TimeZone.getDefault();  
		    Calendar cal = GregorianCalendar.getInstance(tz);
		    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

		    // Uses the same arithmetic as the channel tab: an offset of +1:00 (3600000 ms) gives
		    // hours 1 and minutes 0, which becomes GMT+01:00.
		    String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
		    offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

		    return offset;
		}
}
