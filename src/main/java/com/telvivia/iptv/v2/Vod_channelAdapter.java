/*
 * Binds Vod_channel entries to grid cells showing a logo and five text fields, one cell per entry
 * of the list passed to the constructor, which is also the list ArrayAdapter counts. Cells are
 * recycled through a ViewHolder kept as each view's tag, so the six child views are looked up only
 * on first inflation. Picasso downloads the logo asynchronously from the entry's logo URL.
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

public class Vod_channelAdapter extends ArrayAdapter<Vod_channel> {
    ArrayList<Vod_channel> vod_channelList;
    LayoutInflater vi;
    int Resource;
    /**
     * Reassigned on every getView call; it only refers to the holder of the cell being bound.
     */
    ViewHolder holder;

    public Vod_channelAdapter(Context context, int resource, ArrayList<Vod_channel> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        vod_channelList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            // Inflating without a parent leaves the row root's layout parameters unresolved
            // against the grid.
            v = vi.inflate(Resource, null);
            holder.vod_channel_logo = (ImageView) v.findViewById(R.id.vod_channel_logo);
            holder.vod_cahnnel_name = (TextView) v.findViewById(R.id.vod_channel_name);
            holder.vod_cahnnel_actors = (TextView) v.findViewById(R.id.vod_channel_actors);
            holder.vod_cahnnel_ch = (TextView) v.findViewById(R.id.vod_channel_ch);
            holder.vod_cahnnel_date = (TextView) v.findViewById(R.id.vod_channel_date);
            holder.vod_cahnnel_desc = (TextView) v.findViewById(R.id.vod_channel_desc);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Resetting the image first keeps a recycled cell from showing the previous channel's logo
        // until Picasso delivers the new one; Picasso also drops any earlier pending load into the
        // same ImageView.
        holder.vod_channel_logo.setImageResource(R.drawable.ic_launcher);
        Picasso.with(getContext()).load(vod_channelList.get(position).getLogo())
                .placeholder(R.drawable.ic_launcher)
                .into(holder.vod_channel_logo);
        holder.vod_cahnnel_name.setText(vod_channelList.get(position).getName());
        holder.vod_cahnnel_ch.setText(vod_channelList.get(position).getCh());
        holder.vod_cahnnel_date.setText(vod_channelList.get(position).getDate());
        holder.vod_cahnnel_desc.setText(vod_channelList.get(position).getDesc());
        holder.vod_cahnnel_actors.setText(vod_channelList.get(position).getActors());

        return v;
    }

    static class ViewHolder {
        public ImageView vod_channel_logo;
        public TextView vod_cahnnel_name;
        public TextView vod_cahnnel_ch;
        public TextView vod_cahnnel_actors;
        public TextView vod_cahnnel_date;
        public TextView vod_cahnnel_desc;

    }

}
