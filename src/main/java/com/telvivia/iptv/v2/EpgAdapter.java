/*
 * Turns a list of Epg entries into list rows showing each channel's logo, name and current
 * programme title. getView reuses a recycled row and the ViewHolder in its tag, so the lookups run
 * only on first inflation. clearData empties the list that the adapter, ArrayAdapter and the
 * caller all share.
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
 * ArrayAdapter for Epg rows: channel logo, name and current programme.
 */
public class EpgAdapter extends ArrayAdapter<Epg> {
    LayoutInflater vi;
    int Resource;
    /**
     * Reassigned on each getView call; it only refers to the row being bound at that moment.
     */
    ViewHolder holder;
    /**
     * The same list given to super and held by the caller, so clearData empties all three views
     * of it.
     */
    ArrayList<Epg> channelList;

    public EpgAdapter(Context context, int resource, ArrayList<Epg> objects) {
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
            // With no parent passed, the row root's layout_* attributes are ignored.
            v = vi.inflate(Resource, null);
            holder.imageview = (ImageView) v.findViewById(R.id.ivImage);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvCurrent = (TextView) v.findViewById(R.id.tvCurrent);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The launcher icon is set first so a recycled row does not keep the previous channel's
        // logo while the new one loads.
        holder.imageview.setImageResource(R.drawable.ic_launcher);
        Picasso.with(getContext()).load(channelList.get(position).getImage())
                .placeholder(R.drawable.ic_launcher)
                .into(holder.imageview);
        holder.tvName.setText(channelList.get(position).getName());
        // A null current title shows as an empty line, because TextView.setText treats null as
        // empty text.
        holder.tvCurrent.setText(channelList.get(position).getCurrent());

        return v;
    }

    /**
     * It does not call notifyDataSetChanged, so the list on screen changes only once that is
     * called.
     */
    public void clearData() {
        channelList.clear();
    }

    static class ViewHolder {
        public ImageView imageview;
        public TextView tvName;
        public TextView tvCurrent;
    }
}
