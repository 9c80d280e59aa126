package com.example.a64306.callcardriver.Adapter;

import android.content.Context;

import com.example.a64306.callcardriver.JsonEnerty.MyCommentEnerty;

import java.util.ArrayList;

/**
 * Rows of the comments the account wrote on its own orders: stars, text and time, as CommentAdapter
 * shows them.
 */
public class MyCommentAdapter extends CommentAdapter {

    public MyCommentAdapter(ArrayList<MyCommentEnerty.ListBean> arrayList, Context context) {
        super(arrayList, context);
    }
}
