/*
 * Shows a left-side drawer list of TV channels for one pack, fetched as JSON from the configured
 * host, and opens a player for the tapped channel. onCreate reads the session values from the
 * launching intent, binds an EpgAdapter to an empty list, and starts JSONAsyncTask_channels. That
 * task parses each channel into an Epg on a worker thread, and onPostExecute appends them to the
 * shared list. A tap first records the channel in the history and navigation databases, then
 * starts a player with that channel's programme fields. A long press adds the channel to
 * favourites, or removes it if it is already there, matching by name.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class Y_iptv_liste_chan extends Activity {
    DataBaseHistory mydatabase_history;
    ListView listview;
    /**
     * Backs the adapter and is indexed by the position that the click handlers receive. It stays
     * empty until the fetch task finishes, so no row can be tapped before then.
     */
    ArrayList<Epg> packageList_channels ;
    EpgAdapter packageAdapter_channels;
    DrawerLayout drawer ;

    /**
     * Base address for the channels request, read from the Global application object in onCreate.
     */
    String host;
    Global global;
    /**
     * Each instance of this activity keeps the values its own onCreate read, and its click
     * handlers read those.
     */
    String ACTIVECODE_2;
    String UID_2;
    String SERIAL_2;
    String MODEL_2;
    String PACK_ID_2;
    String MSG_2;
    String chaine_2;
    String CURRENT;
    String NEXT;
    String CURRENT_START;
    String CURRENT_END;
    String NEXT_START;
    String NEXT_END;
    String CURRENT_DESC;
    String NEXT_DESC;
    DataBaseNav mydatabase_nav;
    DataBaseHelper mydatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.y_iptv_liste_channels);
        // The cast only succeeds if the application object is a Global, so the app must be
        // declared with that class.
        global = ((Global)getApplicationContext());
        host=global.getHost();

        // Opens the three local stores: favourites, history and navigation. The tap and long-press
        // handlers below write to them.
        mydatabase=new DataBaseHelper(getBaseContext());
        mydatabase_history=new DataBaseHistory(getBaseContext());
        mydatabase_nav=new DataBaseNav(getBaseContext());

        // The intent must carry an extras bundle, since every following line calls getExtras() on
        // it directly. PACK_ID must also be non-null, because the click handler calls equals on
        // it.
        Intent data_channel = getIntent();
        ACTIVECODE_2=data_channel.getExtras().getString("ACTIVECODE");
        UID_2=data_channel.getExtras().getString("UID");
        SERIAL_2=data_channel.getExtras().getString("SERIAL");
        MODEL_2=data_channel.getExtras().getString("MODEL");
        PACK_ID_2=data_channel.getExtras().getString("PACK_ID");
        MSG_2=data_channel.getExtras().getString("MSG");
        chaine_2=data_channel.getExtras().getString("chaine");
        CURRENT=data_channel.getExtras().getString("CURRENT");
        NEXT=data_channel.getExtras().getString("NEXT");
        CURRENT_START=data_channel.getExtras().getString("CURRENT_START");
        CURRENT_END=data_channel.getExtras().getString("CURRENT_END");
        NEXT_START=data_channel.getExtras().getString("NEXT_START");
        NEXT_END=data_channel.getExtras().getString("NEXT_END");
        CURRENT_DESC=data_channel.getExtras().getString("CURRENT_DESC");
        NEXT_DESC=data_channel.getExtras().getString("NEXT_DESC");


        drawer = (DrawerLayout)findViewById(R.id.drawer_layout_list);
        // Opens the drawer straight away, so the channel list is visible without a swipe.
        drawer.openDrawer(Gravity.LEFT);


        packageList_channels  = new ArrayList<>();
        listview = (ListView) this.findViewById(R.id.y_navList_channels);
        // The adapter holds this same list instance, which is why the addAll and
        // notifyDataSetChanged in onPostExecute are enough to show the rows.
        packageAdapter_channels = new EpgAdapter(this,R.layout.y_row_nav_list_channels,packageList_channels);
        listview.setAdapter(packageAdapter_channels);

        // Each query value is passed through Uri.encode, so reserved characters cannot break the
        // query string. For example, a login of "a b&c" is sent as "a%20b%26c" rather than
        // splitting into a new parameter.
        new JSONAsyncTask_channels().execute(host+"/channels.php?login="+Uri.encode(ACTIVECODE_2)
                +"&pack_id="+Uri.encode(PACK_ID_2)
                +"&uid="+Uri.encode(UID_2)
                +"&serial="+Uri.encode(SERIAL_2)
                +"&model="+Uri.encode(MODEL_2));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {

                // Both inserts run before the player starts, so the channel is recorded even if
                // launching the player then fails.
                add_history(position);
                add_history_nav(position);

                // Pack "0" always plays in Play2; other packs use a player chosen by API level
                if(Build.VERSION.SDK_INT<19) {

                    if (PACK_ID_2.equals("0")) {

                        Intent chan = new Intent(Y_iptv_liste_chan.this, Play2.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", PACK_ID_2);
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
                        // POSITION and PREV_POSITION both start as the tapped index, so the player
                        // begins with no earlier channel distinct from the current one.
                        chan.putExtra("POSITION", position);
                        chan.putExtra("PREV_POSITION",position);

                        startActivity(chan);

                    }else{

                        Intent chan = new Intent(Y_iptv_liste_chan.this, VideoMediaPlayer.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", PACK_ID_2);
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
                        chan.putExtra("POSITION", position);
                        chan.putExtra("PREV_POSITION",position);

                        startActivity(chan);
                    }


                } else{
                    if (PACK_ID_2.equals("0")) {

                        Intent chan = new Intent(Y_iptv_liste_chan.this, Play2.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", PACK_ID_2);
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
                        chan.putExtra("PREV_POSITION",position);
                        chan.putExtra("name", packageList_channels.get(position).getName());
                        chan.putExtra("chaine", packageList_channels.get(position).getCh());

                        startActivity(chan);

                    } else {

                        Intent chan = new Intent(Y_iptv_liste_chan.this, VideoActivity.class);
                        chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                        chan.putExtra("PACK_ID", PACK_ID_2);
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
                        chan.putExtra("PREV_POSITION",position);
                        chan.putExtra("name", packageList_channels.get(position).getName());
                        chan.putExtra("chaine", packageList_channels.get(position).getCh());


                        startActivity(chan);
                    }
                }

            }
        });

    // Returning true consumes the long press, so the ordinary item click does not also fire and
    // start a player.
    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


            // The check is by channel name only, so two channels with the same name count as one
            // favourite.
            boolean check=check_fav_exist(view,position);

            if(check){


                // Removes the entry by channel name, the same key that check_fav_exist matched on.
                mydatabase.deleteData(packageList_channels.get(position).getName());
                    Toast.makeText(getBaseContext(),
                            packageList_channels.get(position).getName() + " est effacé de favorie "
                            , Toast.LENGTH_SHORT).show();

                }
                else {

                add_favorite(view, position);
                Toast.makeText(getBaseContext(),
                        packageList_channels.get(position).getName() + " est ajouté a favoris"
                        , Toast.LENGTH_SHORT).show();
            }

            return true;
        }

    });
    }

    /**
     * Scans every favourites row and compares column index 1 with the tapped channel's name. It
     * returns true at the first match, or false on an empty table or when nothing matches. The
     * cursor is closed on both return paths.
     */
    private boolean check_fav_exist(View view, int position) {

        boolean verification;

        final Cursor res = mydatabase.getAlldata();

        String fav_click = packageList_channels.get(position).getName();


        while(res.moveToNext()) {

            if (res.getString(1).equals(fav_click)) {

                verification = true;
                res.close();
                return verification;
            }

        }
        verification = false;
        res.close();
        return verification;

    }

    /**
     * Stores the channel's name, ch, logo, current and next titles, the four start and end times,
     * and this activity's pack id. The two descriptions are not passed.
     */
    private void add_favorite(View view, int position) {

        boolean verif =mydatabase.insert_data(packageList_channels.get(position).getName(),
                packageList_channels.get(position).getCh(),
                packageList_channels.get(position).getImage(),
                packageList_channels.get(position).getCurrent(),
                packageList_channels.get(position).getNext(),
                packageList_channels.get(position).getStart_current(),
                packageList_channels.get(position).getEnd_current(),
                packageList_channels.get(position).getStart_next(),
                packageList_channels.get(position).getEnd_next(),
                PACK_ID_2
        );

        if(verif){

        }

    }

    /**
     * Adds a history row with the channel's name, ch, logo and the moment of the tap.
     */
    public void add_history(int  position) {

        // Uses the device's default time zone. HH is the 24-hour clock with zero padding, so
        // 9:05:07 pm is written as 21:05:07.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        boolean verif = mydatabase_history.insert_data(packageList_channels.get(position).getName()
                , packageList_channels.get(position).getCh()
                , packageList_channels.get(position).getImage()
                , currentDateandTime
        );

        if(verif){

        }

    }
    /**
     * Records only the channel's name and ch in the navigation table.
     */
    public void add_history_nav(int position) {

        boolean verif =mydatabase_nav.insert_data_nav(
                packageList_channels.get(position).getName()
                ,packageList_channels.get(position).getCh()

        );

        if(verif){

        }

    }


    /**
     * Fetches the channel list for the URL passed to execute, parses it off the UI thread, and
     * hands the results to the UI thread when it finishes.
     */
    class JSONAsyncTask_channels extends AsyncTask<String, Void, Boolean> {

        ProgressDialog dialog;
        /**
         * Parsed rows collect here rather than in packageList_channels. That way the adapter's
         * list is never changed from the worker thread.
         */
        ArrayList<Epg> loaded = new ArrayList<>();
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created and shown on the UI thread, and onPostExecute cancels it on
            // that same thread.
            dialog = new ProgressDialog(Y_iptv_liste_chan.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Because the dialog cannot be cancelled, the back key cannot hide it while the
            // request is running.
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

                // Any status other than 200 skips parsing and falls through to return false.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object with a "channels" array, or a JSONException
                    // ends the parse.
                    JSONArray jarray = jsono.getJSONArray("channels");

                    // Entries are added in the array's order, and that is the order they appear in
                    // the list.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Epg pa = new Epg();

                        // Each entry must have all eleven keys read here. A missing key makes
                        // getString throw, which stops the loop, but entries already added to
                        // loaded stay there.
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

                        loaded.add(pa);


                    }
                    // True is returned only after every array entry has been parsed.
                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a non-200 reply or a caught network or JSON exception.
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {

            // The dialog is dismissed on every outcome, success or failure.
            dialog.cancel();

            // The rows loaded in doInBackground join the adapter's list here, on the UI thread,
            // and this call makes them visible.
            packageList_channels.addAll(loaded);
            // The result flag is not read here. After a non-200 reply loaded is empty and the list
            // stays empty, while after a parse failure only the entries read before it appear.
            packageAdapter_channels.notifyDataSetChanged();

        }
    }

}
