/*
 * Shows a list of IPTV bouquets in a drawer. Picking a bouquet either loads its channels into a
 * second list beside it, or opens another instance of this same screen for a sub-bouquet. The
 * session values (activation code, uid, serial, model) come in as intent extras and are passed on
 * in every server query and every screen this one starts. Two AsyncTasks fetch JSON from pack.php
 * and channels.php on a worker thread, then append the parsed rows to the adapters' lists on the
 * UI thread. Clicking a channel records it in two history databases and starts a player; a long
 * click adds or removes it as a favorite.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class Y_iptv_liste extends Activity {
    Global global;
    String host;
    /**
     * Session values read from the launching intent in onCreate and copied unchanged into every
     * query string and outgoing intent. PACK_ID_2 is null for the top-level screen and holds a
     * bouquet id for a nested one.
     */
    String ACTIVECODE_2, UID_2, PACK_ID_2, MODEL_2, MSG_2, SERIAL_2, chaine_2;
    DataBaseHelper mydatabase;
    DataBaseHistory mydatabase_history;
    DataBaseNav mydatabase_nav;
    DrawerLayout drawer;
    ListView listview, listview_channels;
    Vod_packageAdapter packageAdapter;
    EpgAdapter packageAdapter_channels;
    /**
     * Backing lists of the two adapters. They are changed only on the UI thread, in the tasks'
     * onPostExecute, so the adapters never see a list being filled mid-layout.
     */
    ArrayList<Vod_pack> packageList;
    ArrayList<Epg> packageList_channels;
    String chan;
    TextView current_iptv;
    /**
     * Each Y_iptv_liste instance keeps its own values, so a nested instance started for a
     * sub-bouquet leaves the parent's as they were.
     */
    String type_package = "", CURRENT, NEXT, CURRENT_START, CURRENT_END, NEXT_START, NEXT_END, CURRENT_DESC, NEXT_DESC;
    /**
     * Id of the bouquet whose channels were last requested. It stays "" until a type "1" bouquet
     * is clicked. It is sent as PACK_ID to the player, and the value "0" selects Play2 over the
     * other players.
     */
    String loaded_pack_id = "";
    LinearLayout layout_arrow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.y_iptv_liste);
        current_iptv = (TextView) findViewById(R.id.current);
        layout_arrow = (LinearLayout) findViewById(R.id.layout_arrow);
        global = (Global) getApplicationContext();
        host = global.getHost();
        mydatabase = new DataBaseHelper(getBaseContext());
        mydatabase_history = new DataBaseHistory(getBaseContext());
        mydatabase_nav = new DataBaseNav(getBaseContext());

        Intent data_channel_play = getIntent();
        // getExtras() returns null when the intent carries no extras, so this screen must always
        // be started with at least the session extras; otherwise this line throws.
        ACTIVECODE_2 = data_channel_play.getExtras().getString("ACTIVECODE");
        UID_2 = data_channel_play.getExtras().getString("UID");
        SERIAL_2 = data_channel_play.getExtras().getString("SERIAL");
        MODEL_2 = data_channel_play.getExtras().getString("MODEL");
        PACK_ID_2 = data_channel_play.getExtras().getString("PACK_ID");
        MSG_2 = data_channel_play.getExtras().getString("MSG");
        chaine_2 = data_channel_play.getExtras().getString("chaine");

        CURRENT = data_channel_play.getExtras().getString("CURRENT");
        NEXT = data_channel_play.getExtras().getString("NEXT");
        CURRENT_START = data_channel_play.getExtras().getString("CURRENT_START");
        CURRENT_END = data_channel_play.getExtras().getString("CURRENT_END");
        NEXT_START = data_channel_play.getExtras().getString("NEXT_START");
        NEXT_END = data_channel_play.getExtras().getString("NEXT_END");
        CURRENT_DESC = data_channel_play.getExtras().getString("CURRENT_DESC");
        NEXT_DESC = data_channel_play.getExtras().getString("NEXT_DESC");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_list);
        // The drawer is opened at start so the bouquet list is the first thing shown.
        drawer.openDrawer(Gravity.LEFT);
        packageList = new ArrayList<>();
        packageList_channels = new ArrayList<>();
        listview_channels = (ListView) findViewById(R.id.y_navList_channels);
        // A null PACK_ID means the top-level screen, which asks pack.php for all bouquets. A
        // non-null one means a nested screen, which adds pack_id so the server returns that
        // bouquet's sub-bouquets. Both fill the same list and adapter.
        if (PACK_ID_2 == null) {
            listview = (ListView) findViewById(R.id.y_navList);
            packageAdapter = new Vod_packageAdapter(this, R.layout.y_row_nav_list, packageList);
            listview.setAdapter(packageAdapter);
            // Values are URL-encoded into the query string. A null extra becomes the text "null".
            new JSONAsyncTask().execute(host + "/pack.php?login=" + Uri.encode(ACTIVECODE_2) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));
        } else {
            listview = (ListView) findViewById(R.id.y_navList);
            packageAdapter = new Vod_packageAdapter(this, R.layout.y_row_nav_list, packageList);
            listview.setAdapter(packageAdapter);
            new JSONAsyncTask().execute(host + "/pack.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(PACK_ID_2) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));
        }
                /*
        click on channels
         */
        listview_channels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {

                // Both history tables are written before the player starts, on every click, using
                // the row at this position in packageList_channels.
                add_history(position);
                add_history_nav(position);
                // The target class depends on the platform and the bouquet. Bouquet "0" always
                // goes to Play2. Any other bouquet goes to VideoMediaPlayer below KitKat and to
                // VideoActivity from KitKat on. The extras are the same keys in every branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                    if (loaded_pack_id.equals("0")) {

                        Intent chan = new Intent(Y_iptv_liste.this, Play2.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", loaded_pack_id);
                        chan.putExtra("UID", UID_2);
                        chan.putExtra("SERIAL", SERIAL_2);
                        chan.putExtra("MODEL", MODEL_2);
                        chan.putExtra("chaine", packageList_channels.get(position).getCh());
                        chan.putExtra("name", packageList_channels.get(position).getName());
                        chan.putExtra("CURRENT", packageList_channels.get(position).getCurrent());
                        chan.putExtra("NEXT", packageList_channels.get(position).getNext());
                        chan.putExtra("CURRENT_START", packageList_channels.get(position).getStart_current());
                        chan.putExtra("CURRENT_END", packageList_channels.get(position).getEnd_current());
                        chan.putExtra("NEXT_START", packageList_channels.get(position).getStart_next());
                        chan.putExtra("NEXT_END", packageList_channels.get(position).getEnd_next());
                        chan.putExtra("CURRENT_DESC", packageList_channels.get(position).getDesc_current());
                        chan.putExtra("NEXT_DESC", packageList_channels.get(position).getDesc_next());
                        // POSITION and PREV_POSITION both start as the clicked index, for example
                        // 3 and 3 for the fourth channel.
                        chan.putExtra("POSITION", position);
                        chan.putExtra("PREV_POSITION", position);
                        startActivity(chan);
                    } else {
                        Intent chan_kitkat = new Intent(Y_iptv_liste.this, VideoMediaPlayer.class);
                        chan_kitkat.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan_kitkat.putExtra("PACK_ID", loaded_pack_id);
                        chan_kitkat.putExtra("UID", UID_2);
                        chan_kitkat.putExtra("SERIAL", SERIAL_2);
                        chan_kitkat.putExtra("MODEL", MODEL_2);
                        chan_kitkat.putExtra("chaine", packageList_channels.get(position).getCh());
                        chan_kitkat.putExtra("name", packageList_channels.get(position).getName());
                        chan_kitkat.putExtra("CURRENT", packageList_channels.get(position).getCurrent());
                        chan_kitkat.putExtra("NEXT", packageList_channels.get(position).getNext());
                        chan_kitkat.putExtra("CURRENT_START", packageList_channels.get(position).getStart_current());
                        chan_kitkat.putExtra("CURRENT_END", packageList_channels.get(position).getEnd_current());
                        chan_kitkat.putExtra("NEXT_START", packageList_channels.get(position).getStart_next());
                        chan_kitkat.putExtra("NEXT_END", packageList_channels.get(position).getEnd_next());
                        chan_kitkat.putExtra("CURRENT_DESC", packageList_channels.get(position).getDesc_current());
                        chan_kitkat.putExtra("NEXT_DESC", packageList_channels.get(position).getDesc_next());
                        chan_kitkat.putExtra("POSITION", position);
                        chan_kitkat.putExtra("PREV_POSITION", position);
                        startActivity(chan_kitkat);

                    }
                } else {
                    /*
                   ******* KITKAT *******
                     */
                    if (loaded_pack_id.equals("0")) {
                        Intent chan = new Intent(Y_iptv_liste.this, Play2.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", loaded_pack_id);
                        chan.putExtra("UID", UID_2);
                        chan.putExtra("SERIAL", SERIAL_2);
                        chan.putExtra("MODEL", MODEL_2);
                        chan.putExtra("CURRENT", packageList_channels.get(position).getCurrent());
                        chan.putExtra("NEXT", packageList_channels.get(position).getNext());
                        chan.putExtra("CURRENT_START", packageList_channels.get(position).getStart_current());
                        chan.putExtra("CURRENT_END", packageList_channels.get(position).getEnd_current());
                        chan.putExtra("NEXT_START", packageList_channels.get(position).getStart_next());
                        chan.putExtra("NEXT_END", packageList_channels.get(position).getEnd_next());
                        chan.putExtra("CURRENT_DESC", packageList_channels.get(position).getDesc_current());
                        chan.putExtra("NEXT_DESC", packageList_channels.get(position).getDesc_next());
                        chan.putExtra("POSITION", position);
                        chan.putExtra("PREV_POSITION", position);
                        chan.putExtra("name", packageList_channels.get(position).getName());
                        chan.putExtra("chaine", packageList_channels.get(position).getCh());
                        startActivity(chan);

                    } else {

                        Intent chan = new Intent(Y_iptv_liste.this, VideoActivity.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", loaded_pack_id);
                        chan.putExtra("UID", UID_2);
                        chan.putExtra("SERIAL", SERIAL_2);
                        chan.putExtra("MODEL", MODEL_2);
                        chan.putExtra("CURRENT", packageList_channels.get(position).getCurrent());
                        chan.putExtra("NEXT", packageList_channels.get(position).getNext());
                        chan.putExtra("CURRENT_START", packageList_channels.get(position).getStart_current());
                        chan.putExtra("CURRENT_END", packageList_channels.get(position).getEnd_current());
                        chan.putExtra("NEXT_START", packageList_channels.get(position).getStart_next());
                        chan.putExtra("NEXT_END", packageList_channels.get(position).getEnd_next());
                        chan.putExtra("CURRENT_DESC", packageList_channels.get(position).getDesc_current());
                        chan.putExtra("NEXT_DESC", packageList_channels.get(position).getDesc_next());
                        chan.putExtra("POSITION", position);
                        chan.putExtra("PREV_POSITION", position);
                        chan.putExtra("name", packageList_channels.get(position).getName());
                        chan.putExtra("chaine", packageList_channels.get(position).getCh());
                        startActivity(chan);
                    }
                }
            }
        });

        listview_channels.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // The long click toggles the channel by name. If a favorite with this name exists
                // it is deleted; otherwise a row is inserted. Returning true consumes the event,
                // so no normal click follows.
                boolean check = check_fav_exist(view, position);
                if (check) {
                    // Deletion is by channel name, so two favorites with the same name are matched
                    // together.
                    mydatabase.deleteData(packageList_channels.get(position).getName());
                    Toast.makeText(getBaseContext(), packageList_channels.get(position).getName() + " est effacé de favorie ", Toast.LENGTH_SHORT).show();
                } else {
                    add_favorite(view, position);
                    Toast.makeText(getBaseContext(), packageList_channels.get(position).getName() + " est ajouté a favoris", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
                // Focus is moved to the channel list in a posted Runnable, which runs after this
                // click has finished. That way the focus request applies to the list made visible
                // and re-adapted below.
                listview_channels.clearFocus();
                listview_channels.post(new Runnable() {
                    @Override
                    public void run() {
                        listview_channels.requestFocusFromTouch();
                        final int selectedPosition = 5;
                        View firstVisibleChild = listview_channels.getChildAt(
                                selectedPosition);
                        listview_channels.requestFocus();
                    }
                });
                listview_channels.setVisibility(View.VISIBLE);
                // A fresh EpgAdapter is built over the same packageList_channels on every bouquet
                // click. This must happen before the channels task starts, because that task's
                // onPostExecute notifies packageAdapter_channels.
                packageAdapter_channels = new EpgAdapter(getBaseContext(), R.layout.y_row_nav_list_channels, packageList_channels);
                packageAdapter_channels.clearData();
                packageAdapter_channels.notifyDataSetChanged();
                listview_channels.setAdapter(packageAdapter_channels);
                // Type "1" marks a bouquet that holds channels; they are fetched into this screen.
                // Any other type is treated as a container and opens a nested Y_iptv_liste with
                // its id as PACK_ID.
                if (packageList.get(position).getType().equals("1")) {
                    // Set before the request so a channel click later reports the bouquet that was
                    // loaded, not the one this screen was opened with.
                    loaded_pack_id = packageList.get(position).getId();
                    new JSONAsyncTask_channels().execute(host + "/channels.php?login=" + Uri.encode(ACTIVECODE_2) + "&pack_id=" + Uri.encode(packageList.get(position).getId()) + "&uid=" + Uri.encode(UID_2) + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));
                } else {
                    // The nested screen is a separate activity on top of this one. BACK there
                    // returns to this list with its state kept.
                    Intent next_video = new Intent(Y_iptv_liste.this, Y_iptv_liste.class);
                    next_video.putExtra("ACTIVECODE", ACTIVECODE_2);
                    next_video.putExtra("UID", UID_2);
                    next_video.putExtra("SERIAL", SERIAL_2);
                    next_video.putExtra("MODEL", MODEL_2);
                    // The nested instance gets no CURRENT/NEXT extras. Those fields are null for
                    // it.
                    next_video.putExtra("PACK_ID", packageList.get(position).getId());
                    startActivity(next_video);
                }
            }
        });
    }

    /**
     * Column 1 of the favorites cursor is compared with the channel name. The cursor is closed on
     * either return path.
     */
    private boolean check_fav_exist(View view, int position) {
        boolean result = false;
        Cursor res = mydatabase.getAlldata();
        String fav_click = packageList_channels.get(position).getName();
        while (res.moveToNext()) {
            if (res.getString(1).equals(fav_click)) {
                result = true;
                res.close();
                return result;
            }
        }
        result = false;
        res.close();
        return result;
    }

    /**
     * Inserts the channel's name, stream id, logo and current/next programme times into the
     * favorites database.
     */
    private void add_favorite(View view, int position) {

        // The favorite stores PACK_ID_2, the bouquet-list id this screen was opened with, not
        // loaded_pack_id of the channel's own bouquet.
        boolean isInserted = mydatabase.insert_data(packageList_channels.get(position).getName(),
                packageList_channels.get(position).getCh(),
                packageList_channels.get(position).getImage(),
                packageList_channels.get(position).getCurrent(),
                packageList_channels.get(position).getNext(),
                packageList_channels.get(position).getStart_current(),
                packageList_channels.get(position).getEnd_current(),
                packageList_channels.get(position).getStart_next(),
                packageList_channels.get(position).getEnd_next(),
                PACK_ID_2);
        if (isInserted == true) {

        }
    }

    /**
     * Each history row gets the local time of the click, formatted as year/month/day followed by
     * 24-hour hours:minutes:seconds. Formatting with a fixed pattern keeps the stored text the
     * same shape on every device.
     */
    public void add_history(final int position) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        boolean isInsertedHistory = mydatabase_history.insert_data(packageList_channels.get(position).getName(),
                packageList_channels.get(position).getCh(),
                packageList_channels.get(position).getImage(),
                currentDateandTime);
        if (isInsertedHistory == true) {
        }

    }

    /**
     * Stores only the channel name and stream id in the navigation database, with no time.
     */
    public void add_history_nav(final int position) {
        boolean isInsertedHistory_nav = mydatabase_nav.insert_data_nav(packageList_channels.get(position).getName(),
                packageList_channels.get(position).getCh());
        if (isInsertedHistory_nav == true) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;

        // BACK is clicked
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listview_channels.getVisibility() == View.VISIBLE) {
                listview_channels.setVisibility(View.INVISIBLE);
            } else {
                onBackPressed();
            }
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    /**
     * Fetches the channel list of one bouquet. onPreExecute shows a modal dialog, doInBackground
     * downloads and parses on a worker thread, and onPostExecute closes the dialog and publishes
     * the rows.
     */
    class JSONAsyncTask_channels extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        ArrayList<Epg> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Y_iptv_liste.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Set non-cancelable so the user cannot dismiss the dialog while the request is still
            // running.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {

            try {
                // Only the first URL passed to execute is used.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 skips parsing and returns false with nothing loaded,
                // so the channel list stays as it was.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object with a "channels" array. If any listed key is
                    // missing in an entry, getString throws JSONException and the loop stops,
                    // keeping the entries parsed before it.
                    JSONArray jarray = jsono.getJSONArray("channels");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        Epg pa = new Epg();
                        pa.setName(object.getString("name"));
                        pa.setImage(object.getString("logo"));
                        pa.setCh(object.getString("ch"));
                        pa.setCurrent(object.getString("current"));
                        pa.setStart_current(object.getString("start_current"));
                        pa.setEnd_current(object.getString("end_current"));
                        pa.setDesc_current(object.getString("desc_current"));
                        pa.setNext(object.getString("next"));
                        pa.setStart_next(object.getString("start_next"));
                        pa.setEnd_next(object.getString("end_next"));
                        pa.setDesc_next(object.getString("desc_next"));

                        // The worker thread fills its own list; onPostExecute adds it to the
                        // adapter's list on the UI thread and notifies the adapter.
                        loaded.add(pa);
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

        @Override
        protected void onPostExecute(Boolean result) {

            // The dialog is closed before the list is updated, on success or failure alike.
            dialog.cancel();
            // This runs even on failure, so channels loaded before an error are shown.
            packageList_channels.addAll(loaded);
            packageAdapter_channels.notifyDataSetChanged();

        }
    }

    /**
     * Fetches the bouquet list, either all bouquets or the sub-bouquets of PACK_ID_2, depending on
     * the URL built in onCreate. It follows the same dialog, worker-thread and UI-thread steps as
     * the channel task.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        ArrayList<Vod_pack> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Y_iptv_liste.this);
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

                // Only a 200 response is parsed; anything else yields false and adds nothing to
                // the list.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsono = new JSONObject(data);
                    // Each entry of the "bouquets" array needs id, name, logo and type. The type
                    // value later decides whether a click loads channels or opens a nested screen.
                    JSONArray jarray = jsono.getJSONArray("bouquets");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        Vod_pack pa = new Vod_pack();
                        pa.setId(object.getString("id"));
                        pa.setName(object.getString("name"));
                        pa.setImage(object.getString("logo"));
                        pa.setType(object.getString("type"));
                        loaded.add(pa);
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

            // Reached after a caught network or JSON error, or after a non-200 status.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            dialog.cancel();
            // Rows parsed before a failure are still appended here, so a partial response shows a
            // partial bouquet list.
            packageList.addAll(loaded);
            packageAdapter.notifyDataSetChanged();

        }
    }
}
