/*
 * Shows Vod_channel items as rows of name, ch, description, actors, date and a logo, and narrows
 * them by a case-insensitive search on the name. getCount, getItem and getView all read
 * vod_channelList, while the nested filter always searches filter_list, the full list given to the
 * constructor. A search runs performFiltering to build a new list of matches, then publishResults
 * swaps that list into vod_channelList and tells the list view to redraw, so positions afterwards
 * count rows of the result.
 */
package com.telvivia.iptv.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter extends BaseAdapter implements Filterable {

    Context context;
    /**
     * Rows currently shown; publishResults replaces it as a whole and it is never edited in place
     * here.
     */
    ArrayList<Vod_channel> vod_channelList;
    /**
     * Never reassigned, so each search starts from every channel: typing "AB" and then deleting
     * back to "A" widens the result again rather than searching within the "AB" matches.
     */
    ArrayList<Vod_channel> filter_list;
    CustumFilter filter;
ImageView img;
    public Adapter(Context ctx, ArrayList<Vod_channel> vod_channelList) {

        this.context = ctx;
        this.vod_channelList = vod_channelList;
        // Both fields start as the same list object; only publishResults later points vod_channelList at a
        // different list.
        this.filter_list = vod_channelList;
    }

    @Override
    public int getCount() {
        return vod_channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return vod_channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return vod_channelList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled view is offered; a recycled row keeps its old
        // views, but all five texts and the logo are overwritten below, so none of the previous
        // channel's data stays.
        if (convertView == null) {
            // inflate UI from XML file
            convertView = inflater.inflate(R.layout.row_vod_channel, null);
        }

        final TextView textview_vod_channel_name = (TextView) convertView.findViewById(R.id.vod_channel_name);
         final TextView textview_vod_channel_ch = (TextView) convertView.findViewById(R.id.vod_channel_ch);
        final TextView textview_vod_channel_desc = (TextView) convertView.findViewById(R.id.vod_channel_desc);
        final TextView textview_vod_channel_actors = (TextView) convertView.findViewById(R.id.vod_channel_actors);
        final TextView textview_vod_channel_date = (TextView) convertView.findViewById(R.id.vod_channel_date);
      img = (ImageView) convertView.findViewById(R.id.vod_channel_logo);


        // vod_channelList is the filtered list, so position counts rows in the current search result.
        textview_vod_channel_name.setText(vod_channelList.get(position).getName());
        textview_vod_channel_ch.setText(vod_channelList.get(position).getCh());
        textview_vod_channel_desc.setText(vod_channelList.get(position).getDesc());
        textview_vod_channel_actors.setText(vod_channelList.get(position).getActors());
        textview_vod_channel_date.setText(vod_channelList.get(position).getDate());
        Picasso
                .with(convertView.getContext()) // Context
                .load(vod_channelList.get(position).getLogo()) // URL/FILE
                .into(img);
        return convertView;
    }
@Override
    public Filter getFilter() {

        // Created on the first request and kept, so later calls return the same filter object.
        if (filter == null) {
            filter = new CustumFilter();
        }
        return filter;
    }


    class CustumFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty search returns filter_list itself, which puts every channel back.
            if (constraint != null && constraint.length() > 0) {
                // Constraint in upper case
                constraint = constraint.toString().toUpperCase();

                ArrayList<Vod_channel> filters = new ArrayList<>();

                //Get Specific Items
                for (int i = 0; i < filter_list.size(); i++) {
                    if (filter_list.get(i).getName().toUpperCase().contains(constraint)) {
                        // Each match is copied into a new Vod_channel from its six fields, so the
                        // result holds copies, not the objects in filter_list.
                        final Vod_channel p = new Vod_channel(filter_list.get(i).getName(),
                                filter_list.get(i).getCh(), filter_list.get(i).getLogo(),
                                filter_list.get(i).getDesc(), filter_list.get(i).getActors(),
                                filter_list.get(i).getDate());

                        filters.add(p);
                    }
                }

                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = filter_list.size();
                results.values = filter_list;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread; notifyDataSetChanged makes the list ask getCount
            // and getView again, now against the new list.
            vod_channelList = (ArrayList<Vod_channel>) results.values;
            notifyDataSetChanged();
        }
    }

}
