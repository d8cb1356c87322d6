/*
 * Shows the favourite channels stored in DataBaseHelper as a grid and opens a player when one is
 * tapped. onCreateView reads the host activity's intent extras, fills channelList from every
 * cursor row and binds it through EpgAdapter, so a grid position indexes the same list. A tap
 * first records the channel in DataBaseHistory through add_history. It then picks Play2 or
 * VideoActivity by the channel name and forwards the intent extras together with that channel's
 * programme fields.
 */
package com.telvivia.iptv.v2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TabFragment2 extends Fragment  {
    /**
     * Backs the grid adapter; it is filled once in onCreateView and then indexed by tap position
     * in both the click listener and add_history.
     */
    ArrayList<Epg> channelList;
    EpgAdapter channeladapter;
    Global global;
   TextView fav_msg;

    DataBaseHelper mydatabase;

    DataBaseHistory mydatabase_history;

    ImageView star;

    /**
     * Each instance keeps the values read from its own host activity's intent.
     */
    String
            ACTIVECODE_2 ,
            UID_2 ,
            SERIAL_2 ,
            MODEL_2 ,
            PACK_ID_2 ,
            MSG_2 ,
            chaine_2;
    String  CURRENT, NEXT,CURRENT_START, CURRENT_END, NEXT_START, NEXT_END;
    String host;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);


        // The application context is cast to Global, so the app must run with Global as its
        // Application class or this cast throws.
        global = (Global) rootView.getContext().getApplicationContext();
        host=global.getHost();

        mydatabase=new DataBaseHelper(getContext());

        mydatabase_history=new DataBaseHistory(getContext());

        star =  rootView.findViewById(R.id.tvStar);
        fav_msg =  rootView.findViewById(R.id.fav_cannel_msg);
        // Receive data
        Intent mainIntent = getActivity().getIntent();
        // The pack id is read here under the key "Pack_id" but forwarded to the players under
        // "PACK_ID".
        ACTIVECODE_2 = mainIntent.getExtras().getString("ACTIVECODE");
        UID_2 = mainIntent.getExtras().getString("UID");
        SERIAL_2 = mainIntent.getExtras().getString("SERIAL");
        MODEL_2 = mainIntent.getExtras().getString("MODEL");
        PACK_ID_2 = mainIntent.getExtras().getString("Pack_id");
        MSG_2 = mainIntent.getExtras().getString("MSG");
        chaine_2 = mainIntent.getExtras().getString("chaine");


        channelList = new ArrayList<>();
        GridView listview = (GridView) rootView.findViewById(R.id.listchannel);
        channeladapter = new EpgAdapter(super.getContext(),
                R.layout.row_channel, channelList);
        listview.setAdapter(channeladapter);
        // Column 0 is not read; columns 1 to 9 map in order to name, channel, image, the current
        // and next programme titles, and their start and end times.
        Cursor res = mydatabase.getAlldata();
        // With no rows only the placeholder message is set; the loop below then adds nothing and
        // the grid stays empty.
        if (res.getCount() == 0) {
            fav_msg.setText(R.string.no_favorite_channel);

        }
        while (res.moveToNext()) {
            Epg channel = new Epg();
            channel.setName(res.getString(1));
            channel.setCh(res.getString(2));
            channel.setImage(res.getString(3));

            channel.setCurrent(res.getString(4));
            channel.setNext(res.getString(5));
            channel.setStart_current(res.getString(6));
            channel.setEnd_current(res.getString(7));
            channel.setStart_next(res.getString(8));
            channel.setEnd_next(res.getString(9));

            // Rows are appended in cursor order, and the adapter wraps this same list, so a grid
            // position equals the list index used on tap.
            channelList.add(channel);

        }
        // The cursor is closed once every row has been copied into Epg objects; nothing reads from
        // it afterwards.
        res.close();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View v, int position, long arg3) {
                // History is written before the player starts, so the visit is stored even if
                // startActivity throws.
                add_history(position);

                // Case-insensitive match: a name such as "News H265 HD" lowercases to contain
                // "h265" and opens Play2, and any other name opens VideoActivity. Both branches
                // send the same extras.
                boolean h265_exist = channelList.get(position).getName().
                        toLowerCase().contains("h265");
                if (h265_exist) {

                    Intent chan = new Intent(TabFragment2.super.getContext(), Play2.class);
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
                    // POSITION and PREV_POSITION are fixed at 0 and the description extras are
                    // empty strings, whichever channel is tapped.
                    chan.putExtra("POSITION", 0);
                    chan.putExtra("PREV_POSITION", 0);
                    chan.putExtra("CURRENT_DESC","");
                    chan.putExtra("NEXT_DESC","");
                    startActivity(chan);



                }else {
                    Intent chan = new Intent(TabFragment2.super.getContext(), VideoActivity.class);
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
                    chan.putExtra("POSITION", 0);
                    chan.putExtra("PREV_POSITION", 0);
                    chan.putExtra("CURRENT_DESC","");
                    chan.putExtra("NEXT_DESC","");
                    startActivity(chan);
                }
            }});

        return  rootView;
    }


    public void add_history(int p){
        // The timestamp uses the device's default time zone and the same pattern that
        // TabFragment_history splits back into a day number, so the two patterns must change
        // together.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        // Stores the tapped item's name, channel and image together with the formatted timestamp
        // as the fourth value.
        boolean insert = mydatabase_history.insert_data(channelList.get(p).getName(),
                channelList.get(p).getCh(), channelList.get(p).getImage(),currentDateandTime);
        if(insert){
        }

    }


}
