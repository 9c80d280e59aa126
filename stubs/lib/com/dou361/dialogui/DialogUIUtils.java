// Stand-in for the DialogUI library's DialogUIUtils (com.dou361.dialogui): builders of input dialogs and sheets.
package com.dou361.dialogui;

import android.content.Context;
import android.view.Gravity;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

/**
 * Each showX method only fills a BuildBean; the caller shows it with BuildBean.show().
 */
public class DialogUIUtils {

    /**
     * Nothing to prepare: every dialog is built on the context given to its own showX call, so
     * callers that never call init work the same.
     */
    public static void init(Context appContext) {
    }

    /**
     * An input dialog: one field per non-null hint. OK passes the texts to onGetInput.
     */
    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg,
                                      CharSequence hint1, CharSequence hint2,
                                      CharSequence firstTxt, CharSequence secondTxt,
                                      boolean isVertical, boolean cancleable, boolean outsideTouchable,
                                      DialogUIListener listener) {
        BuildBean bean = new BuildBean();
        bean.type = BuildBean.TYPE_INPUT;
        bean.mContext = context;
        bean.title = title;
        bean.msg = msg;
        bean.hint1 = hint1;
        bean.hint2 = hint2;
        bean.text1 = firstTxt;
        bean.text2 = secondTxt;
        bean.cancelable = cancleable;
        bean.outsideTouchable = outsideTouchable;
        bean.listener = listener;
        return bean;
    }

    /**
     * A list of the beans' titles at the given gravity, with a bottom button labelled bottomTxt.
     */
    public static BuildBean showSheet(Context context, List<TieBean> datas, CharSequence bottomTxt,
                                      int gravity, boolean cancleable, boolean outsideTouchable,
                                      DialogUIItemListener listener) {
        BuildBean bean = sheet(context, datas, listener);
        bean.bottomTxt = bottomTxt;
        bean.gravity = gravity;
        bean.cancelable = cancleable;
        bean.outsideTouchable = outsideTouchable;
        return bean;
    }

    /**
     * A titled list of the beans' titles at the bottom of the screen, in one column.
     */
    public static BuildBean showMdBottomSheet(Context context, boolean isVertical, CharSequence title,
                                              List<TieBean> datas, int columnsNum,
                                              DialogUIItemListener listener) {
        BuildBean bean = sheet(context, datas, listener);
        bean.title = title;
        bean.gravity = Gravity.BOTTOM;
        return bean;
    }

    private static BuildBean sheet(Context context, List<TieBean> datas, DialogUIItemListener listener) {
        BuildBean bean = new BuildBean();
        bean.type = BuildBean.TYPE_SHEET;
        bean.mContext = context;
        bean.mLists = datas;
        bean.itemListener = listener;
        return bean;
    }
}
