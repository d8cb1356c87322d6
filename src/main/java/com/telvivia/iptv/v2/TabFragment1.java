/*
 * Shows the subscriber's bouquets in a grid. onCreateView reads the session values from the
 * hosting activity's intent and starts JSONAsyncTask on host + /pack.php with those values as
 * query parameters. It also binds a Vod_packageAdapter to packList. The task downloads and parses
 * the bouquets off the UI thread, then appends them and refreshes the grid. Tapping an item opens
 * Channel_frag for type "1" and Packages_frag otherwise, passing the session values, the bouquet
 * id and the programme fields.
 */
package com.telvivia.iptv.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class TabFragment1 extends Fragment {

    Handler m_handler;
    Runnable m_handlerTask;
    Global global;
    /**
     * Server base URL taken from the Global application object; the bouquet request is built on
     * it.
     */
    String host;





    /**
     * Static, so every instance shares these values; the most recently created view's values are
     * the ones the click listener forwards.
     */
    static String ACTIVECODE_2;
    static String UID_2;
    static String SERIAL_2;
    static String MODEL_2;
    static String MSG_2;
    static String CURRENT;
    static String NEXT;
    static String CURRENT_START;
    static String CURRENT_END;
    static String NEXT_START;
    static String NEXT_END;

    Vod_packageAdapter adapter;
    ArrayList<Vod_pack> packList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);
        // The application object must be a Global, or this cast throws ClassCastException.
        global = ((Global) (rootView.getContext().getApplicationContext()));
        host = global.getHost();

        Intent data = getActivity().getIntent();
        ACTIVECODE_2 = data.getExtras().getString("ACTIVECODE");
        UID_2 = data.getExtras().getString("UID");
        SERIAL_2 = data.getExtras().getString("SERIAL");
        MODEL_2 = data.getExtras().getString("MODEL");
        MSG_2 = data.getExtras().getString("MSG");

        // Starting the task before the grid and adapter exist is fine: its results reach packList
        // and adapter only in onPostExecute, which runs on the UI thread after this method
        // returns.
        packList = new ArrayList<>();
        // The query values are URL-encoded, so characters like & or spaces in them stay values.
        new JSONAsyncTask().execute(host + "/pack.php?login=" + Uri.encode(ACTIVECODE_2) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));

        final GridView listview = (GridView) rootView.findViewById(R.id.list);

        // The task adds the loaded bouquets to packList on the UI thread, followed by one
        // notifyDataSetChanged.
        adapter = new Vod_packageAdapter(rootView.getContext(), R.layout.row, packList);

        listview.setAdapter(adapter);
        listview.clearFocus();

        // Focus is requested in a posted runnable so it happens after the grid has been attached
        // and laid out.
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.requestFocusFromTouch();
                View v = listview.getChildAt(5);
                listview.requestFocus();
            }
        });
        listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.isFocused()) {
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // type "1" opens the channel list, everything else the package list
                if (packList.get(position).getType().equals("1")) {
                    Intent i = new Intent(getContext(), Channel_frag.class);
                    i.putExtra("ACTIVECODE", ACTIVECODE_2);
                    i.putExtra("UID", UID_2);
                    i.putExtra("SERIAL", SERIAL_2);
                    i.putExtra("MODEL", MODEL_2);
                    i.putExtra("Pack_id", packList.get(position).getId());
                    i.putExtra("MSG",MSG_2);
                    i.putExtra("CURRENT",CURRENT);
                    i.putExtra("NEXT",NEXT);
                    i.putExtra("CURRENT_START",CURRENT_START);
                    i.putExtra("CURRENT_END",CURRENT_END);
                    i.putExtra("NEXT_START",NEXT_START);
                    i.putExtra("NEXT_END",NEXT_END);

                    startActivity(i);
                } else {
                    // TabFragment1.super.getContext() resolves to the same Fragment.getContext()
                    // used in the branch above.
                    Intent j = new Intent(TabFragment1.super.getContext(), Packages_frag.class);
                    j.putExtra("ACTIVECODE", ACTIVECODE_2);
                    j.putExtra("UID", UID_2);
                    j.putExtra("SERIAL", SERIAL_2);
                    j.putExtra("MODEL", MODEL_2);
                    j.putExtra("Pack_id", packList.get(position).getId());
                    j.putExtra("MSG",MSG_2);
                    j.putExtra("CURRENT",CURRENT);
                    j.putExtra("NEXT",NEXT);
                    j.putExtra("CURRENT_START",CURRENT_START);
                    j.putExtra("CURRENT_END",CURRENT_END);
                    j.putExtra("NEXT_START",NEXT_START);
                    j.putExtra("NEXT_END",NEXT_END);

                    startActivity(j);
                }
            }
        });


        return rootView;
    }

    /**
     * Formats the default zone's current offset, e.g. 19800000 ms gives 5 hours and 330 % 60 = 30
     * minutes, so "GMT+05:30". For -12600000 the parts are -3 and -30, which Math.abs turns into
     * "GMT-03:30".
     */
    public String getCurrentTimezoneOffset() {

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }


    /**
     * Runs the bouquet request. The UI-thread hooks show and dismiss a blocking dialog, and the
     * worker fills only its own loaded list, so packList is touched solely on the UI thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        ArrayList<Vod_pack> loaded = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getContext(), 0);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // The non-cancelable dialog blocks the screen until onPostExecute cancels it, whether
            // the load succeeded or not.
            dialog.setCancelable(false);


        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                // DefaultHttpClient performs a blocking GET, which is why this runs in
                // doInBackground.
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 falls through to return false with nothing parsed.
                if (status == HttpStatus.SC_OK) {

                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object with a bouquets array. Each entry needs id,
                    // name, type and logo; a missing key throws JSONException and stops the loop.
                    JSONArray jarray = jsono.getJSONArray("bouquets");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Vod_pack pack = new Vod_pack();
                        pack.setId(object.getString("id"));
                        pack.setName(object.getString("name"));
                        pack.setType(object.getString("type"));
                        pack.setImage(object.getString("logo"));

                        // The worker thread fills its own list; onPostExecute hands it to the
                        // adapter. A failure partway keeps the entries loaded so far.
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

            // false covers a non-200 status and every caught exception.
            return false;
        }

        protected void onPostExecute(Boolean result) {
            // The result flag is not consulted: after a failure the grid still receives whatever
            // entries were parsed before it.
            dialog.cancel();
            packList.addAll(loaded);
            adapter.notifyDataSetChanged();

        }
    }
}
