/*
 * Feeds a ListView with one row per FAQ entry, showing only its title. The list is held by
 * reference, so entries the owner appends appear after notifyDataSetChanged.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.AFQListEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of the FAQ lists: the question title.
 */
public class FAQAdapter extends BaseAdapter {
    /**
     * Positions in this list are also the item ids returned by getItemId.
     */
    ArrayList<AFQListEnerty.ListBean> arrayList;
    Context context;

    public FAQAdapter(ArrayList<AFQListEnerty.ListBean> arrayList, Context context) {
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
            // The next line casts the whole row to a TextView, so the root of item_faq must itself
            // be a TextView and not a layout that wraps one.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faq, parent, false);
        }
        ((TextView) convertView).setText(arrayList.get(position).getTitle());
        return convertView;
    }
}
