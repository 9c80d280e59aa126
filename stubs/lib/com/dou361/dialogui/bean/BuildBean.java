// Stand-in for the DialogUI library's BuildBean (com.dou361.dialogui): a dialog built by DialogUIUtils, shown by show().
package com.dou361.dialogui.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dou361.dialogui.adapter.TieAdapter;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

/**
 * Holds what a DialogUIUtils.showX call asked for. Nothing is on screen until show() builds and
 * shows the dialog, so mAdapter may still be replaced before that.
 */
public class BuildBean {
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_SHEET = 2;

    public int type;
    public Context mContext;
    public CharSequence title;
    public CharSequence msg;
    public CharSequence hint1;
    public CharSequence hint2;
    public CharSequence text1;
    public CharSequence text2;
    public CharSequence bottomTxt;
    public int gravity = Gravity.BOTTOM;
    public boolean cancelable = true;
    public boolean outsideTouchable = true;
    public List<TieBean> mLists;
    /** Rows of a sheet; when null show() uses a TieAdapter over mLists. */
    public BaseAdapter mAdapter;
    public DialogUIListener listener;
    public DialogUIItemListener itemListener;
    public Dialog dialog;

    public Dialog show() {
        dialog = type == TYPE_INPUT ? buildInput() : buildSheet();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
        return dialog;
    }

    private Dialog buildInput() {
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        box.setPadding(pad, dp(8), pad, 0);
        final EditText input1 = field(box, hint1);
        final EditText input2 = hint2 == null ? null : field(box, hint2);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(box)
                .setPositiveButton(text1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onGetInput(input1.getText().toString(),
                                    input2 == null ? null : input2.getText().toString());
                            listener.onPositive();
                        }
                    }
                })
                .setNegativeButton(text2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                });
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        return builder.create();
    }

    private EditText field(LinearLayout box, CharSequence hint) {
        EditText input = new EditText(mContext);
        input.setHint(hint);
        input.setSingleLine(true);
        box.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    private Dialog buildSheet() {
        final AppCompatDialog sheet = new AppCompatDialog(mContext);
        sheet.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView head = new TextView(mContext);
            head.setText(title);
            head.setTextSize(17);
            head.setTextColor(Color.BLACK);
            head.setPadding(dp(16), dp(14), dp(16), dp(8));
            box.addView(head);
        }
        ListView listView = new ListView(mContext);
        listView.setAdapter(mAdapter != null ? mAdapter : new TieAdapter(mContext, mLists, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemClick(mLists.get(position).getTitle(), position);
                }
                sheet.dismiss();
            }
        });
        box.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (bottomTxt != null) {
            Button bottom = new Button(mContext);
            bottom.setText(bottomTxt);
            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                    if (itemListener != null) {
                        itemListener.onBottomBtnClick();
                    }
                }
            });
            box.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        sheet.setContentView(box);
        Window window = sheet.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
        return sheet;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
