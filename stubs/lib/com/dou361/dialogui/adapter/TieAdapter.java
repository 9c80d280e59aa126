// Stand-in for the DialogUI library's TieAdapter (com.dou361.dialogui): the rows of a sheet.
package com.dou361.dialogui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dou361.dialogui.bean.TieBean;

import java.util.List;

/**
 * One plain text row per TieBean, in list order. centered puts the titles in the middle of the
 * row, otherwise they start at the left.
 */
public class TieAdapter extends BaseAdapter {
    private Context context;
    private List<TieBean> list;
    private boolean centered;

    public TieAdapter(Context context, List<TieBean> list, boolean centered) {
        this.context = context;
        this.list = list;
        this.centered = centered;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TieBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        }
        row.setText(getItem(position).getTitle());
        return row;
    }
}
