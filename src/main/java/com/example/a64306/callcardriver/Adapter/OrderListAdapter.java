/*
 * Feeds a ListView with one item_order row per order. The mode set in the constructor picks the
 * state text and the time shown for every row. Each row also shows the order number, the start and
 * end names, and the amount with a currency sign. The list is held by reference, so the owner can
 * extend it and notify the adapter.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.OrderListEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of the driver's order lists. mode is the status the list was loaded with, as OrderPop's
 * stute: 0 waiting (distance and use time), 1 in service and 2 finished (driver time).
 */
public class OrderListAdapter extends BaseAdapter {
    ArrayList<OrderListEnerty.ListBean> arrayList;
    Context context;
    /**
     * Fixed for the adapter's lifetime. A list showing another status needs a new adapter.
     */
    int mode;

    public OrderListAdapter(ArrayList<OrderListEnerty.ListBean> arrayList, Context context, int mode) {
        this.arrayList = arrayList;
        this.context = context;
        this.mode = mode;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        OrderListEnerty.ListBean listBean = arrayList.get(position);
        TextView state = convertView.findViewById(R.id.state);
        TextView time = convertView.findViewById(R.id.time);
        // Mode 0 shows distance, not state. A distance of 3.2 reads "距您3.2km", and the time comes
        // from getUseTime.
        if (mode == 0) {
            state.setText("距您" + listBean.getDistance() + "km");
            time.setText(listBean.getUseTime());
        } else {
            // Any mode other than 0 or 1 falls to "已完成" and shows getDriverTime instead of the use
            // time.
            state.setText(mode == 1 ? "服务中" : "已完成");
            time.setText(listBean.getDriverTime());
        }
        ((TextView) convertView.findViewById(R.id.ordernumber)).setText(listBean.getOrderNumber());
        ((TextView) convertView.findViewById(R.id.from)).setText("起点: " + listBean.getFromLocation().getName());
        ((TextView) convertView.findViewById(R.id.to)).setText("终点: " + listBean.getToLocation().getName());
        ((TextView) convertView.findViewById(R.id.money)).setText("¥" + listBean.getOrderMoney());
        // The from and to names are read through getName on nested location objects.
        return convertView;
    }
}
