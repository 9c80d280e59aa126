/*
 * Feeds a ListView with one item_withdraw row per withdrawal. Each row shows an account label
 * built from the card type and number, the creation time, the amount with a currency sign and the
 * server's status name. The list is held by reference, so appended records show after
 * notifyDataSetChanged.
 */
package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.WithdrawEnerty;
import com.example.a64306.callcardriver.R;

import java.util.ArrayList;

/**
 * Rows of the withdrawal records: account (card type 3 bank card, otherwise Alipay), time,
 * amount and state.
 */
public class WithDeawAdapter extends BaseAdapter {
    ArrayList<WithdrawEnerty.ListBean> arrayList;
    Context context;

    public WithDeawAdapter(ArrayList<WithdrawEnerty.ListBean> arrayList, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw, parent, false);
        }
        WithdrawEnerty.ListBean listBean = arrayList.get(position);
        // Only card type 3 gets "银行卡 "; every other value, including 0, gets the other label. The
        // trailing space separates label and number, so type 3 with number 1234 reads "银行卡 1234".
        String card = listBean.getCardType() == 3 ? "银行卡 " : "支付宝 ";
        ((TextView) convertView.findViewById(R.id.account)).setText(card + listBean.getCardNumber());
        ((TextView) convertView.findViewById(R.id.time)).setText(listBean.getCreateTime());
        ((TextView) convertView.findViewById(R.id.money)).setText("¥" + listBean.getMoney());
        ((TextView) convertView.findViewById(R.id.state)).setText(listBean.getStatusName());
        // Every field is rewritten on each bind, so recycled rows carry nothing from their last
        // position.
        return convertView;
    }
}
