/*
 * Feeds a ListView with one row per money record. Each row of item_bill gets the record's type
 * name, amount and creation time. The list is stored by reference, not copied, so the owner can
 * append records and call notifyDataSetChanged to show them.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.BillEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of the money records: type name, amount and time, as the server words them.
 */
public class BillAdapter extends BaseAdapter {
    ArrayList<BillEnerty.ListBean> arrayList;
    Context context;

    public BillAdapter(ArrayList<BillEnerty.ListBean> arrayList, Context context) {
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
        // A recycled row is reused as it is. Every text field is set again below, so no text from
        // an earlier position stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
        }
        // getMoney returns a String, so setText takes it as text and not as a string resource id.
        BillEnerty.ListBean listBean = arrayList.get(position);
        ((TextView) convertView.findViewById(R.id.type)).setText(listBean.getTypesName());
        ((TextView) convertView.findViewById(R.id.money)).setText(listBean.getMoney());
        ((TextView) convertView.findViewById(R.id.time)).setText(listBean.getCreateTime());
        return convertView;
    }
}
