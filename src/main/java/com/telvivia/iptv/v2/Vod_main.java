/*
 * Shows the VOD packs of the account's pack in a grid. onCreate reads the account values from its
 * intent and starts JSONAsyncTask with the login and PACK_ID. The task parses each entry of the
 * reply's "bouquets" array into a Vod_pack and appends it to packList, the list the grid's adapter
 * also holds, and onPostExecute then refreshes the grid. Tapping a pack opens Vod_channelActivity
 * with the account values and that pack's id in place of the account's.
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

/**
 * Grid of the VOD packs under the account's PACK_ID; a tap opens the pack's movies.
 */
public class Vod_main extends Activity {
    /**
     * Static, so they are shared by every instance and overwritten when another Vod_main is
     * created.
     */
    static String ACTIVECODE_2, UID_2, SERIAL_2, MODEL_2, PACK_ID_2;
    ArrayList<Vod_pack> packList;
    Vod_packageAdapter packageadapter;
    GridView listview_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vod_main);
        final Intent data_vod = getIntent();

        // getExtras() is null for an intent without extras, so this screen must be opened with
        // them.
        ACTIVECODE_2 = data_vod.getExtras().getString("ACTIVECODE");
        UID_2 = data_vod.getExtras().getString("UID");
        SERIAL_2 = data_vod.getExtras().getString("SERIAL");
        MODEL_2 = data_vod.getExtras().getString("MODEL");
        PACK_ID_2 = data_vod.getExtras().getString("PACK_ID");
        // Created before the task starts and before the adapter is built, so both work on this one
        // list.
        packList = new ArrayList<Vod_pack>();
        // Only the login and pack_id go into the query, each percent-escaped by Uri.encode; the
        // host here is fixed, unlike Enter, which reads its host from Global.
        new JSONAsyncTask().execute("http://vod.iptv-provider.example/pack.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(PACK_ID_2));
        listview_grid = (GridView) findViewById(R.id.vod_listpack);

        // the adapter shares packList with the task, so one notifyDataSetChanged after loading is enough
        packageadapter = new Vod_packageAdapter(getBaseContext(), R.layout.row_packages, packList);
        listview_grid.setAdapter(packageadapter);
        // Gives the grid focus as soon as the screen opens.
        listview_grid.requestFocus();

        listview_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent vod_channel = new Intent(Vod_main.this, Vod_channelActivity.class);
                vod_channel.putExtra("ACTIVECODE", ACTIVECODE_2);
                vod_channel.putExtra("UID", UID_2);
                vod_channel.putExtra("SERIAL", SERIAL_2);
                vod_channel.putExtra("MODEL", MODEL_2);
                // The tapped pack's own id replaces the account's PACK_ID; while packList is still
                // empty the grid shows no items, so no tap can reach this line.
                vod_channel.putExtra("PACK_ID", packList.get(position).getId());
                startActivity(vod_channel);
            }
        });

    }

    //background task to get the VOD packs of the activation code
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Vod_main.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Not cancelable, so the back key cannot close the dialog during loading.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 skips parsing and returns false with packList
                // unchanged.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    // getJSONArray throws JSONException when "bouquets" is missing or not an
                    // array, which ends in return false.
                    JSONArray jarray = jsono.getJSONArray("bouquets");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Vod_pack pack = new Vod_pack();
                        // A pack missing any of the four keys throws and stops the loop, but the
                        // packs already added stay: if the third entry lacks "logo", the first two
                        // are still shown.
                        pack.setId(object.getString("id"));
                        pack.setName(object.getString("name"));
                        pack.setType(object.getString("type"));
                        pack.setImage(object.getString("logo"));

                        packList.add(pack);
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

            // Reached on a non-200 status or after one of the three caught exceptions.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is not checked, so on failure the grid is refreshed anyway and shows
            // whatever packs were added before the error, or nothing, with no message.
            dialog.cancel();
            // This refresh is what draws the packs the task added to the list the adapter shares.
            packageadapter.notifyDataSetChanged();
        }

    }
}
