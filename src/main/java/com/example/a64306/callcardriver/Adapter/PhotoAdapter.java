package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Tiles of the feedback photo grid: each picked image path, and the entry "add" as the tile that
 * opens the picker (FeedBackFragment checks for that entry).
 */
public class PhotoAdapter extends BaseAdapter {
    ArrayList<String> arrayList;
    Context context;

    public PhotoAdapter(ArrayList<String> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ImageView photo = (ImageView) convertView;
        if (arrayList.get(position).equals("add")) {
            // A recycled tile may still have a photo loading into it.
            Glide.with(context).clear(photo);
            photo.setImageResource(R.mipmap.addphoto);
        } else {
            Glide.with(context).load(arrayList.get(position)).into(photo);
        }
        return convertView;
    }
}
