/*
 * Feeds a ListView with one item_order row per order, the same row layout the driver lists use.
 * The state label comes from the status passed to the constructor, not from the order, so every
 * row shows the same state. The start and end locations are joined to their labels as they come,
 * and the time is the use time.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.UseerOrderListEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of "my orders" (the account as a customer). status is the one the tab requested (-1 to 3),
 * shown as the state of every row.
 */
public class UserOrderAdapter extends BaseAdapter {
    /**
     * Indexed by status + 1, so -1 gives "已取消", 0 gives "待接单" and 3 gives "已完成". status must stay
     * within -1 to 3, because any other value throws ArrayIndexOutOfBoundsException when a row is
     * bound.
     */
    private static final String[] STATES = {"已取消", "待接单", "进行中", "待评价", "已完成"};
    ArrayList<UseerOrderListEnerty.ListBean> arrayList;
    Context context;
    /**
     * Fixed per adapter. A tab with a different status needs its own instance.
     */
    int status;

    public UserOrderAdapter(ArrayList<UseerOrderListEnerty.ListBean> arrayList, Context context, int status) {
        this.arrayList = arrayList;
        this.context = context;
        this.status = status;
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
        // Unlike the driver list, the start and end values go straight into the string, with no
        // getName call on them.
        UseerOrderListEnerty.ListBean listBean = arrayList.get(position);
        ((TextView) convertView.findViewById(R.id.ordernumber)).setText(listBean.getOrderNumber());
        ((TextView) convertView.findViewById(R.id.state)).setText(STATES[status + 1]);
        ((TextView) convertView.findViewById(R.id.from)).setText("起点: " + listBean.getFromLocation());
        ((TextView) convertView.findViewById(R.id.to)).setText("终点: " + listBean.getToLocation());
        ((TextView) convertView.findViewById(R.id.time)).setText(listBean.getUseTime());
        ((TextView) convertView.findViewById(R.id.money)).setText("¥" + listBean.getOrderMoney());
        return convertView;
    }
}
