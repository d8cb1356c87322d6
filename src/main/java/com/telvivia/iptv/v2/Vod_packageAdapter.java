/*
 * Binds Vod_pack entries to rows showing a package image with its id, name and type, reading each
 * entry by position from the same list given to ArrayAdapter. A ViewHolder stored as the row's tag
 * keeps the four child views so recycled rows skip the lookups, and Picasso fetches the image from
 * the entry's image URL with the launcher icon as placeholder.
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

public class Vod_packageAdapter extends ArrayAdapter<Vod_pack>{

    LayoutInflater vi;
    int Resource;
    /**
     * Reassigned on every getView call; it only refers to the holder of the row being bound.
     */
    ViewHolder holder;
    ArrayList<Vod_pack> packList;

    public Vod_packageAdapter(Context context, int resource, ArrayList<Vod_pack> objects){
        super(context, resource, objects);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        packList= objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        if(v == null){
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.vod_pack_imageview = (ImageView)v.findViewById(R.id.vod_pack_image);
            holder.vod_pack_id = (TextView)v.findViewById(R.id.vod_pack_id);
            holder.vod_pack_name = (TextView)v.findViewById(R.id.vod_pack_name);
            holder.vod_pack_type = (TextView)v.findViewById(R.id.vod_pack_type);
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder)v.getTag();
        }
        // Set before the asynchronous load so a recycled row does not keep showing the image of
        // the package it displayed before.
        holder.vod_pack_imageview.setImageResource(R.drawable.ic_launcher);
        Picasso.with(getContext()).load(packList.get(position).getImage())
                .placeholder(R.drawable.ic_launcher)
                .into(holder.vod_pack_imageview);
        holder.vod_pack_id.setText(packList.get(position).getId());
        holder.vod_pack_name.setText(packList.get(position).getName());
        holder.vod_pack_type.setText(packList.get(position).getType());

        return v;

    }
    static class ViewHolder {
        public TextView vod_pack_type;
        public TextView vod_pack_name;
        public TextView vod_pack_id;
        public ImageView vod_pack_imageview;
    }
}
