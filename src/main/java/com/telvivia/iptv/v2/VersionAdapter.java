/*
 * Binds a list of Version records to rows of an inflated layout, one row per list entry. The
 * constructor keeps the inflater, the row layout id and the same list that ArrayAdapter counts, so
 * getView reads entries by position from that list. Rows are recycled through a ViewHolder stored
 * as the view's tag, so the four text views are looked up only when a row is first inflated.
 */
package com.telvivia.iptv.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class VersionAdapter extends ArrayAdapter<Version> {
    ArrayList<Version> versionList;
    LayoutInflater vi;
    int Resource;
    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
     * carries no state from one row to the next.
     */
    ViewHolder holder;
    public VersionAdapter(Context context, int resource, ArrayList<Version> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        versionList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);

            holder.tvVersion_version = (TextView) v.findViewById(R.id.tvVersion_version);
            holder.tvVersion_name = (TextView) v.findViewById(R.id.tvVersion_name);
            holder.tvVersion_date = (TextView) v.findViewById(R.id.tvVersion_date);
            holder.tvVersion_url = (TextView) v.findViewById(R.id.tvVersion_url);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tvVersion_version.setText(versionList.get(position).getVersion());
        holder.tvVersion_name.setText(versionList.get(position).getName());
        holder.tvVersion_date.setText(versionList.get(position).getDate());
        holder.tvVersion_url.setText(versionList.get(position).getUrl());

        return v;

    }

    static class ViewHolder {
        public TextView tvVersion_version;
        public TextView tvVersion_name;
        public TextView tvVersion_date;
        public TextView tvVersion_url;
    }
}
