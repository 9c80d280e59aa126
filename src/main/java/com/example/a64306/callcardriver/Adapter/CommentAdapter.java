/*
 * Feeds a ListView with one item_comment row per comment: a run of star characters, the comment
 * text and its time. The list is kept by reference, so rows follow whatever the owner adds before
 * notifying the adapter.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.CommentEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of comments: stars, text and time (the comments on the driver's orders, and through
 * MyCommentAdapter the account's own).
 */
public class CommentAdapter extends BaseAdapter {
    ArrayList<CommentEnerty.ListBean> arrayList;
    Context context;

    public CommentAdapter(ArrayList<CommentEnerty.ListBean> arrayList, Context context) {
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
        // Recycled rows keep their old views. All three fields are overwritten below on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        CommentEnerty.ListBean listBean = arrayList.get(position);
        // 星数为 CommentStar 的长度
        String star = "";
        // The null test sits in the loop condition, so a null list stops the loop before size() is
        // called and the star text stays empty. A list of three entries gives "★★★".
        for (int i = 0; listBean.getCommentStar() != null && i < listBean.getCommentStar().size(); i++) {
            star += "★";
        }
        ((TextView) convertView.findViewById(R.id.star)).setText(star);
        ((TextView) convertView.findViewById(R.id.content)).setText(listBean.getCommentContents());
        ((TextView) convertView.findViewById(R.id.time)).setText(listBean.getCommentTime());
        return convertView;
    }
}
