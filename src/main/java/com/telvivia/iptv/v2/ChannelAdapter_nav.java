/*
 * Binds Chan_nav items to rows built from the layout resource passed to the constructor. getView
 * inflates a row only when none is recycled, looks up its fourteen child views once, and stores
 * them in a ViewHolder attached as the view's tag; a recycled row gets its holder back from that
 * tag. Each call then writes the item at position from channelList into every view, so a reused
 * row shows no data of the channel it showed before.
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

public class ChannelAdapter_nav extends ArrayAdapter<Chan_nav> {
    /**
     * Fetched once in the constructor and reused for every inflated row.
     */
    LayoutInflater vi;
    /**
     * Every row is inflated from this layout, which must contain all fourteen ids looked up in
     * getView; a missing id makes findViewById return null and the later setText call throw.
     */
    int Resource;
    /**
     * Reassigned at the start of each getView, so it only ever refers to the row being bound.
     */
    ViewHolder holder;
    ArrayList<Chan_nav> channelList;

    public ChannelAdapter_nav(Context context, int resource, ArrayList<Chan_nav> objects) {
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
            v = vi.inflate(Resource, null);
           holder.number = (TextView) v.findViewById(R.id.number_disp);
            holder.imageview = (ImageView) v.findViewById(R.id.ivImage);
            holder.tvCh = (TextView) v.findViewById(R.id.tvCh);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.image_arrow = (ImageView) v.findViewById(R.id.play_channel);
            holder.epg_channel = (TextView) v.findViewById(R.id.epg_channel);
            holder.more_info_current = (TextView) v.findViewById(R.id.MoreInfoCurrent);
            holder.more_info_current_start = (TextView) v.findViewById(R.id.MoreInfoCurrentStart);
            holder.more_info_current_end = (TextView) v.findViewById(R.id.MoreInfoCurrentEnd);
            holder.more_info_current_description=(TextView) v.findViewById(R.id.MoreInfoCurrentDescription);
            holder.more_info_next = (TextView) v.findViewById(R.id.MoreInfoNext);
            holder.more_info_next_start = (TextView) v.findViewById(R.id.MoreInfoNextStart);
            holder.more_info_next_end = (TextView) v.findViewById(R.id.MoreInfoNextEnd);
            holder.more_info_next_description=(TextView) v.findViewById(R.id.MoreInfoNextDescription);



            // Without the tag, the else branch below would have no holder for a recycled row.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        holder.number.setText(channelList.get(position).getNumber());
        // Resets a recycled row's image at once, so the previous channel's logo is not shown while
        // the new one loads.
        holder.imageview.setImageResource(R.drawable.ic_launcher);
        Picasso.with(getContext()).load(channelList.get(position).getImage()).into(holder.imageview);

        // Picasso shows ic_launcher until the image named by getImage arrives, then puts it into
        // the same view.
        Picasso.with(getContext()).load(channelList.get(position).getImage()).placeholder(R.drawable.ic_launcher).into(holder.imageview);



        holder.tvCh.setText(channelList.get(position).getCh());
        holder.tvName.setText(channelList.get(position).getName());
        // The arrow is the same fixed drawable on every row.
        holder.image_arrow.setImageResource(R.drawable.right_arrow);
        holder.epg_channel.setText(channelList.get(position).getEpg_channel());
        holder.more_info_current.setText(channelList.get(position).getMore_info_current());
        holder.more_info_current_start.setText(channelList.get(position).getMore_info_current_start());
        holder.more_info_current_end.setText(channelList.get(position).getMore_info_current_end());
        holder.more_info_current_description.setText(channelList.get(position).getMore_info_current_description());

        holder.more_info_next.setText(channelList.get(position).getMore_info_next());
        holder.more_info_next_start.setText(channelList.get(position).getMore_info_next_start());
        holder.more_info_next_end.setText(channelList.get(position).getMore_info_next_end());
        holder.more_info_next_description.setText(channelList.get(position).getMore_info_next_description());

        return v;
    }


    /**
     * Static, so a holder keeps no reference to the adapter; one holder exists per inflated row.
     */
    static class ViewHolder {



        public TextView number;
        public TextView tvName;
        public TextView tvCh;
        public ImageView imageview;
        public ImageView image_arrow;
        public TextView epg_channel;


        public TextView more_info_current;
        public TextView more_info_current_start;
        public TextView more_info_current_end;
        public TextView more_info_current_description;
        public TextView more_info_next;
        public TextView more_info_next_start;
        public TextView more_info_next_end;
        public TextView more_info_next_description;

    }
}
