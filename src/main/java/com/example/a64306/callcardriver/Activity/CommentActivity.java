/*
 * Shows the comment list layout under a toolbar titled for comments; FindView looks up the list
 * view and sets the back icon to close the activity.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.a64306.callcardriver.R;

public class CommentActivity extends AppCompatActivity {
    ListView commentlist;
    Toolbar mytollbar;
    TextView title;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.comment_list_layout );
        FindView ();
    }

    private void FindView () {
        commentlist = findViewById ( R.id.commentlist );
        mytollbar = findViewById ( R.id.mytollbar );
        title = findViewById ( R.id.title );
        mytollbar.setNavigationIcon ( R.mipmap.back );
        title.setText ( "评论列表" );
        // The toolbar becomes the action bar before its navigation listener is attached, in the
        // same order as the other screens in this package.
        setSupportActionBar ( mytollbar );
        //设置监听
        mytollbar.setNavigationOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {//设置图标的监听
                finish ();
            }
        } );
    }
}
