/*
 * Shows a full-screen grid of video-on-demand channels fetched for an activation code and package,
 * filters it as the user types, and opens the Movie screen for a tapped channel. onCreate copies
 * the codes from the launching Intent, starts JSONAsyncTask_chan, then builds the grid adapter
 * over vod_channelList. The task parses the server's JSON on a background thread into its own
 * list, and only in onPostExecute, on the UI thread, appends it to vod_channelList and redraws the
 * grid.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;

import java.io.IOException;
import java.util.ArrayList;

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

public class Vod_channelActivity extends Activity {
    /**
     * Static, so the values read by the latest instance are shared by the whole class, and the
     * click listener reads them from here.
     */
    static String ACTIVECODE_2, UID_2, SERIAL_2, MODEL_2,PACK_ID_2;
    ArrayList<Vod_channel> vod_channelList;
    Vod_channelAdapter vod_channeladapter;
    GridView listview_grid;
    SearchView search_movie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vod_channelactivity);
        final Intent data_channel_play = getIntent();

        search_movie = (SearchView) findViewById(R.id.search_movie);
        // Requires the launching Intent to carry extras, because getExtras() returns null
        // otherwise and this line throws; a missing key just yields a null string.
        ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
        UID_2 = data_channel_play.getExtras().getString("UID");
        SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
        MODEL_2 = data_channel_play.getExtras().getString("MODEL");
        PACK_ID_2 = data_channel_play.getExtras().getString("PACK_ID");
        vod_channelList = new ArrayList<Vod_channel>();
        // Uri.encode escapes each value for the query string, so a code such as a&b is sent as
        // a%26b rather than starting a new parameter. The task starts before the adapter exists,
        // which works because onPostExecute runs on the UI thread only after onCreate has
        // returned.
        new JSONAsyncTask_chan().execute("http://vod.iptv-provider.example/channels.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(PACK_ID_2));
        listview_grid = (GridView) findViewById(R.id.vod_listchannel);
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        listview_grid.requestFocusFromTouch();
        listview_grid.setSelection(3);

        // create the adapter from the ArrayList above and the row layout
         vod_channeladapter = new Vod_channelAdapter(getBaseContext(), R.layout.row_vod_channel, vod_channelList);

        // set adapter to listview to display
        listview_grid.setAdapter(vod_channeladapter);

        search_movie.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) { // new values passed to the variable newtext
                // Since a fresh adapter is built on every change, each query filters from all
                // channels rather than narrowing the previous result; after this runs,
                // vod_channeladapter is no longer the grid's adapter.
                Adapter adapter = new Adapter(getBaseContext(), vod_channelList); // new adapter built from the complete list of channels
                listview_grid.setAdapter(adapter); // setting the values to list view
                adapter.getFilter().filter(newText); // filtering the values here
                return false;
            }

        });


        listview_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The item is read through the grid's current adapter, so after a search the
                // position is resolved by the adapter set in onQueryTextChange, not by
                // vod_channelList directly.
                Vod_channel movie = (Vod_channel) parent.getItemAtPosition(position);
                // Forwards the account codes plus the chosen channel's ch, name, desc and logo;
                // PACK_ID, actors and date are not passed on.
                Intent Vod_movie = new Intent(Vod_channelActivity.this, Movie.class);
                Vod_movie.putExtra("ACTIVECODE", ACTIVECODE_2);
                Vod_movie.putExtra("UID", UID_2);
                Vod_movie.putExtra("SERIAL", SERIAL_2);
                Vod_movie.putExtra("MODEL", MODEL_2);
                Vod_movie.putExtra("MOVIE", movie.getCh());
                Vod_movie.putExtra("NAME", movie.getName());
                Vod_movie.putExtra("DESCRIPTION", movie.getDesc());
                Vod_movie.putExtra("IMG", movie.getLogo());
                startActivity(Vod_movie);
            }
        });

    }

    //backgroud task to get channels link of the activation code
    class JSONAsyncTask_chan extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        // filled in the background, handed to the grid's list on the UI thread
        ArrayList<Vod_channel> loaded = new ArrayList<Vod_channel>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // initialize the progress dialog and show it
            dialog = new ProgressDialog(Vod_channelActivity.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Not cancelable, so the back key cannot dismiss it while the request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(urls[0]); //URl saved in the params
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget); // connecting to the server to get json information

                // Only a 200 response is parsed; any other status falls through to return false
                // with nothing loaded.
                int status = response.getStatusLine().getStatusCode();

                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);


                    JSONObject jsono = new JSONObject(data); // parsing the response body
                    // Expects a top-level object whose channels array holds objects; getJSONArray
                    // throws JSONException if the key is missing or is not an array.
                    JSONArray jarray = jsono.getJSONArray("channels"); // name of the json array on server side



                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Vod_channel vod_ch = new Vod_channel();

                        // getString throws JSONException if any of the six keys is absent, which
                        // ends the loop; channels parsed before that stay in loaded.
                        vod_ch.setCh(object.getString("ch")); // server side json object name in the parenthesis
                        vod_ch.setName(object.getString("name"));
                        vod_ch.setDesc(object.getString("desc"));
                        vod_ch.setActors(object.getString("actors"));
                        vod_ch.setDate(object.getString("date"));
                        vod_ch.setLogo(object.getString("logo"));

                         loaded.add(vod_ch);

                   }

                    // control will reach here when there is no error with json data return true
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

            dialog.cancel();               //dialog will not be shown now
            // Runs whatever the result, so after a failed parse any channels added before the
            // error still reach the grid. The shared list is changed only here, on the UI thread,
            // because the adapter reads it while drawing.
            vod_channelList.addAll(loaded);
            vod_channeladapter.notifyDataSetChanged();    //data will be shown in adapter
        }

    }
}
