/*
 * Turns a list of Chan_history entries into list rows, one per entry, each showing the channel
 * logo, its name and the time it was watched. getView reuses a recycled row and the ViewHolder
 * stored in its tag, so the three findViewById lookups run only when a row is first inflated. The
 * adapter reads rows from the same list it hands to ArrayAdapter, so a position always indexes the
 * entry that getCount counted.
 */
package com.telvivia.iptv.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ArrayAdapter for watched channels: logo, name and the time it was watched.
 */
public class Channal_historyAdapter extends ArrayAdapter<Chan_history> {
    LayoutInflater vi;
    int Resource;
    /**
     * Shared by every getView call and reassigned on each one, so it only ever points at the
     * holder of the row being bound at that moment.
     */
    ViewHolder holder;
    ArrayList<Chan_history> channelList;

    public Channal_historyAdapter(Context context, int resource, ArrayList<Chan_history> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        channelList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the row layout's root
            // are not applied, because there is no parent to measure them against.
            v = vi.inflate(Resource, null);
            holder.imageview = (ImageView) v.findViewById(R.id.ivImage);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
            // The holder rides in the row's tag so that a later getView receiving this row as
            // convertView can skip the lookups.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Resetting to the launcher icon first stops a recycled row from showing the previous
        // channel's logo while Picasso loads the new one.
        holder.imageview.setImageResource(R.drawable.ic_launcher);
        Picasso.with(getContext()).load(channelList.get(position).getImage())
                .placeholder(R.drawable.ic_launcher)
                .into(holder.imageview);
        holder.tvName.setText(channelList.get(position).getName());
        holder.tvDate.setText(channelList.get(position).getDate());

        return v;
    }

    static class ViewHolder {
        public ImageView imageview;
        public TextView tvName;
        public TextView tvDate;
    }
}
