/*
 * Lists watched channels from DataBaseHistory in a grid, filtered by the age of each entry
 * according to the "history_list" preference, and opens a player on tap. onCreateView reads the
 * host intent extras, computes today's day number and keeps each cursor row whose stored timestamp
 * falls inside the chosen window. Both today and each row go through convert_time, so they are
 * compared as whole day numbers. Taps choose Play2 or VideoActivity by channel name, as the
 * favourites tab does, but send empty programme fields because history rows carry none.
 */
package com.telvivia.iptv.v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TabFragment_history extends Fragment  {

    /**
     * Filled once in onCreateView with only the rows that pass the filter; the tap listener
     * indexes it by grid position.
     */
    ArrayList<Chan_history> channelList;
    Channal_historyAdapter channeladapter;

    Global global;
   TextView fav_msg;

    /**
     * Reused for each cursor row, so it holds only the day number of the row last examined.
     */
    int date_history;

    DataBaseHistory mydatabase;

    String
            ACTIVECODE_2 ,
            UID_2 ,
            SERIAL_2 ,
            MODEL_2 ,
            PACK_ID_2 ,
            MSG_2 ,
            chaine_2;
   String host;

   String history;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_history, container, false);


        global = (Global) rootView.getContext().getApplicationContext();
        host=global.getHost();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(rootView.getContext());
        // Defaults to "1" (today only) when the preference was never set; "2" means the last seven
        // days, "3" the last thirty, and any other value shows every entry.
        history = sharedPref.getString("history_list", "1");


        mydatabase=new DataBaseHistory(getContext());
        fav_msg =  rootView.findViewById(R.id.history_channel_msg);
        // Receive data
        Intent mainIntent = getActivity().getIntent();
        ACTIVECODE_2 = mainIntent.getExtras().getString("ACTIVECODE");
        UID_2 = mainIntent.getExtras().getString("UID");
        SERIAL_2 = mainIntent.getExtras().getString("SERIAL");
        MODEL_2 = mainIntent.getExtras().getString("MODEL");
        PACK_ID_2 = mainIntent.getExtras().getString("Pack_id");
        MSG_2 = mainIntent.getExtras().getString("MSG");
        chaine_2 = mainIntent.getExtras().getString("chaine");




        channelList = new ArrayList<>();
        GridView listview = (GridView) rootView.findViewById(R.id.listchannel);
        channeladapter = new Channal_historyAdapter(super.getContext(),
                R.layout.row_channel_history, channelList);
        listview.setAdapter(channeladapter);
        // Today is formatted and parsed with the same pattern as the stored rows, so both day
        // numbers come from local calendar dates and are directly comparable.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        int date_today=convert_time(currentDateandTime);

        // Column 0 is not read; columns 1 to 3 are name, channel and image, and column 4 is the
        // visit timestamp.
        Cursor res = mydatabase.getAlldata();
        // With no rows only the placeholder message is set and the grid stays empty; if rows exist
        // but none pass the filter, no message is shown.
        if (res.getCount() == 0) {
            fav_msg.setText(R.string.no_history);

        }
        while (res.moveToNext()) {
            // Every row's timestamp must parse, even when the setting shows all entries, because
            // the conversion runs before the filter choice.
            date_history=convert_time(res.getString(4));
            if(history.equals("1")){
                // An exact match keeps only entries from the current calendar day.
                if(date_history==date_today){
                    Chan_history channel = new Chan_history();
                    channel.setName(res.getString(1));
                    channel.setCh(res.getString(2));
                    channel.setImage(res.getString(3));

                    channel.setDate(res.getString(4));

                    channelList.add(channel);
                }

            }else if(history.equals("2")){
                    // The window is today plus the six days before it. With today at 19000, a row
                    // at 18994 gives 18994+7=19001>19000 and is kept, while 18993 gives 19000 and
                    // is dropped. The first test drops entries dated after today, and both sides
                    // of & are always evaluated.
                    if(date_history<=date_today & (date_history+7)>date_today){
                        Chan_history channel = new Chan_history();
                        channel.setName(res.getString(1));
                        channel.setCh(res.getString(2));
                        channel.setImage(res.getString(3));

                        channel.setDate(res.getString(4));

                        channelList.add(channel);

                }

            }else if(history.equals("3")){
                // Same rule with 30, so it keeps today and the previous 29 days.
                if(date_history<=date_today & (date_history+30)>date_today){
                    Chan_history channel = new Chan_history();
                    channel.setName(res.getString(1));
                    channel.setCh(res.getString(2));
                    channel.setImage(res.getString(3));

                    channel.setDate(res.getString(4));
                    channelList.add(channel);

                }
            }else{
                Chan_history channel = new Chan_history();
                channel.setName(res.getString(1));
                channel.setCh(res.getString(2));
                channel.setImage(res.getString(3));

                channel.setDate(res.getString(4));
                channelList.add(channel);

            }




        }
        // Closed after all matching rows are copied into Chan_history objects; nothing reads the
        // cursor later.
        res.close();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View v, int position, long arg3) {

                // A name containing "h265" in any letter case opens Play2; every other name opens
                // VideoActivity with identical extras.
                boolean h265_exist = channelList.get(position).getName().
                        toLowerCase().contains("h265");
                if (h265_exist) {

                    Intent chan = new Intent(TabFragment_history.super.getContext(), Play2.class);
                    chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                    chan.putExtra("PACK_ID", PACK_ID_2);
                    chan.putExtra("UID", UID_2);
                    chan.putExtra("SERIAL", SERIAL_2);
                    chan.putExtra("MODEL", MODEL_2);
                    chan.putExtra("chaine", channelList.get(position).getCh());
                    chan.putExtra("name", channelList.get(position).getName());
                    // History rows store no programme data, so every programme field is sent as an
                    // empty string.
                    chan.putExtra("CURRENT", "");
                    chan.putExtra("NEXT", "");
                    chan.putExtra("CURRENT_START", "");
                    chan.putExtra("CURRENT_END", "");
                    chan.putExtra("NEXT_START", "");
                    chan.putExtra("NEXT_END", "");
                    chan.putExtra("POSITION", 0);
                    chan.putExtra("PREV_POSITION", 0);
                    chan.putExtra("CURRENT_DESC","");
                    chan.putExtra("NEXT_DESC","");
                    startActivity(chan);



                }else {
                    Intent chan = new Intent(TabFragment_history.super.getContext(), VideoActivity.class);
                    chan.putExtra("ACTIVECODE", ACTIVECODE_2);
                    chan.putExtra("PACK_ID", PACK_ID_2);
                    chan.putExtra("UID", UID_2);
                    chan.putExtra("SERIAL", SERIAL_2);
                    chan.putExtra("MODEL", MODEL_2);
                    chan.putExtra("chaine", channelList.get(position).getCh());
                    chan.putExtra("name", channelList.get(position).getName());
                    chan.putExtra("CURRENT", "");
                    chan.putExtra("NEXT", "");
                    chan.putExtra("CURRENT_START", "");
                    chan.putExtra("CURRENT_END", "");
                    chan.putExtra("NEXT_START", "");
                    chan.putExtra("NEXT_END", "");
                    chan.putExtra("POSITION", 0);
                    chan.putExtra("PREV_POSITION", 0);
                    chan.putExtra("CURRENT_DESC","");
                    chan.putExtra("NEXT_DESC","");
                    startActivity(chan);
                }
            }});

        return  rootView;
    }


    // Turns a "yyyy/MM/dd HH:mm:ss" string into a day number
    private int convert_time(String ch){
        // The input must hold a space followed by a date with two slashes; without them the array
        // indexing throws. The time after the space does not affect the result.
        String date = ch ;
        String[] items1 = date.split(" ");
        String date_date = items1[0];

        String time = items1[1];
        String[] iteam_date = date_date.split("/");
        String date_year = iteam_date[0];
        String date_month = iteam_date[1];
        String date_day = iteam_date[2];

        // Clearing the calendar in UTC zeroes hours, minutes and seconds and stops any offset from
        // moving midnight; the month is reduced by one because Calendar months start at 0.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(date_year), Integer.parseInt(date_month) - 1, Integer.parseInt(date_day));
        // Dividing epoch milliseconds by 86400000 gives whole days since the epoch; a date one day
        // after the epoch yields 86400000 ms and so day 1.
        int all_time = (int) (calendar.getTimeInMillis() / 86400000L);

        return all_time;

    }

}
