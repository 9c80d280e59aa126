/*
 * Feeds a ListView with one item_feedback row per feedback entry: group name, time and text, plus
 * up to four photo slots filled from the entry's image URLs. Each visible photo is loaded with
 * Glide and gets a click listener that opens its URL in PhotoViewActivity. Slots without an image
 * are hidden, and the whole photo strip is hidden when the entry has none.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.a64306.callcardriver.Activity.PhotoViewActivity;
import com.example.a64306.callcardriver.JsonEnerty.FeedBackListEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account's feedback: type, time, text and up to four of its photos. Tapping a photo
 * opens it full screen in PhotoViewActivity.
 */
public class FeedBackAdapter extends BaseAdapter {
    /**
     * Fixes the number of photo slots at four. An entry with six URLs shows only the first four,
     * because the loop runs over this array and not over the URL list.
     */
    private static final int[] PHOTOS = {R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4};
    ArrayList<FeedBackListEnerty.ListBean> arrayList;
    Context context;

    public FeedBackAdapter(ArrayList<FeedBackListEnerty.ListBean> arrayList, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
        }
        FeedBackListEnerty.ListBean listBean = arrayList.get(position);
        ((TextView) convertView.findViewById(R.id.type)).setText(listBean.getGroupName());
        ((TextView) convertView.findViewById(R.id.time)).setText(listBean.getCreateTime());
        ((TextView) convertView.findViewById(R.id.content)).setText(listBean.getContents());
        List<String> images = listBean.getImages();
        // A null image list counts as zero images, so the get call below is never made on null.
        int count = images == null ? 0 : images.size();
        // Hides the strip container itself, so an entry without images takes no space for empty
        // slots.
        convertView.findViewById(R.id.photos).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // Visits every slot, not just the filled ones. A recycled row that showed four photos
        // shows only the first one when the new entry has a single URL.
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView photo = convertView.findViewById(PHOTOS[i]);
            if (i < count) {
                // Copied into a final local so the listener made below keeps this slot's URL. Each
                // bind sets a new listener, so a recycled slot never opens a URL from an earlier
                // row.
                final String url = images.get(i);
                photo.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).into(photo);
                // The photos are not focusable, so the rest of the row still reaches the list.
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the context given to the constructor to start the viewer.
                        Intent intent = new Intent(context, PhotoViewActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });
            } else {
                // A hidden slot keeps its old image and listener, but a GONE view takes no clicks.
                photo.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
