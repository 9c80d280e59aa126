/*
 * Shows the driver's income and expense records as a paged list. onCreate inflates the layout and
 * wires the views, attaches BillAdapter to the shared arrayList, and requests page 1. Each later
 * page is requested from the Loadmore callback and appended to the same list. The finish flag lets
 * only one request run at a time, and page and total together decide whether another page exists.
 * Tapping a row opens either the order details or a single money-record screen.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.BillAdapter;
import com.example.a64306.callcardriver.JsonEnerty.BillEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PageUtils;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.Loadmore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class BothEndsMeet extends AppCompatActivity {
    /**
     * Backing list shared with BillAdapter; rows are appended in place and the adapter is
     * notified, so the adapter's positions match the indexes used by the click handler.
     */
    ArrayList<BillEnerty.ListBean> arrayList = new ArrayList<>();
    ListView list;
    BillAdapter billAdapter;
    Loadmore loadmore;
    /**
     * 1-based page number sent to the server; it is raised before a load-more request and lowered
     * again when that request fails.
     */
    int page = 1;
    /**
     * Load-more only proceeds while this is true. getBillList clears it and both request
     * callbacks set it back to true.
     */
    boolean finish = true;
    /**
     * Record count from the latest successful response, passed to PageUtils.getPage to decide
     * whether more pages remain.
     */
    int total = 0;
    Toolbar mytollbar;
    TextView title;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.bothendmeet_layout );
        FindView ();
        setBillAdapter ();
        getBillList ( 0 );
    }

    private void FindView () {
        loadmore = new Loadmore ();
        list = findViewById ( R.id.list );
        // Hands the list to the Loadmore helper; the LoadmoreList callback registered below is
        // what requests the next page.
        loadmore.loadmore ( list );
        mytollbar = findViewById ( R.id.mytollbar );
        title = findViewById ( R.id.title );
        mytollbar.setNavigationIcon ( R.mipmap.back );
        title.setText ( "收支明细" );
        setSupportActionBar ( mytollbar );
        //设置监听
        mytollbar.setNavigationOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {//设置图标的监听
                finish ();
            }
        } );
        list.setOnItemClickListener ( new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick ( AdapterView<?> parent , View view , int position , long id ) {
                Intent intent = new Intent ();
                // Rows with types 2 are tied to an order and open OrderInfoActivity by order
                // number; every other type opens BothEndsMeetActivity by record ID.
                if (arrayList.get ( position ).getTypes () == 2){
                    intent.setClass ( BothEndsMeet.this,OrderInfoActivity.class );
                    intent.putExtra ( "orderNumber",arrayList.get ( position ).getOrderNumber () );
                    startActivity ( intent );
                }else {
                    intent.setClass ( BothEndsMeet.this,BothEndsMeetActivity.class );
                    intent.putExtra ( "id",arrayList.get ( position ).getID () );
                    startActivity ( intent );
                }
            }
        } );
        loadmore.setMyPopwindowswListener ( new Loadmore.LoadmoreList () {
            @Override
            public void loadmore () {
                // Scroll triggers are ignored while a request is pending. Example: page 1 is shown
                // and PageUtils.getPage(total) returns 3, so page becomes 2 and page=2&pageSize=10
                // is requested; once page reaches 3 the toast is shown instead.
                if (finish) {
                    if (PageUtils.getPage ( total ) > page) {
                        page++;
                        getBillList ( 0 );
                    } else {
                        Toast.makeText ( BothEndsMeet.this,"没有更多了",Toast.LENGTH_LONG ).show ();
                    }}
            }
        });
    }

    private void getBillList ( final int type ) {
        // Cleared before the request so that load-more cannot start a second one until a callback
        // sets it back.
        finish = false;
        final String token = PreferencesUtils.getString ( this,"token" );
        // Pages hold 10 rows each; the page field is read when the URL is built, so load-more
        // raises it before calling.
        String url = Constant.url+"Driver/GetMoneyList?page="+page+"&pageSize=10";
        OkHttpUtils.get()
                .url(url).addHeader("accessToken",token)
                .build().execute(new StringCallback()
            {
            @Override
            public void onError ( Call call , Exception e ) {
                finish = true;
                // Undoes the increment made by load-more, so the same page is requested again on
                // the next scroll.
                if(page != 0){
                    page--;
                }
                Toast.makeText(BothEndsMeet.this,R.string.intenterror,Toast.LENGTH_LONG ).show ();
            }

            @Override
            public void onResponse ( String response ) {
                finish = true;
                BillEnerty billEnerty = JSON.parseObject(response,BillEnerty.class);
                if (billEnerty.getStatus () == 1){
                    total = billEnerty.getTotal ();
                    // Only type 1 empties the list first; every call in this class passes 0, so
                    // each page is appended after the earlier ones.
                    if (type == 1){
                        arrayList.clear ();
                    }
                    arrayList.addAll ( billEnerty.getList () );
                    billAdapter.notifyDataSetChanged () ;
                }else {
                    // A refused response also rolls the page back, then shows the server's
                    // message.
                    if(page != 0){
                        page--;
                    }
                    Toast.makeText(BothEndsMeet.this,billEnerty.getMsg (),Toast.LENGTH_LONG).show() ;

                }
            }
        });
    }

    private void setBillAdapter() {
        // Must run after FindView, since list is looked up there, and before getBillList, so the
        // first response has an adapter to notify.
        billAdapter = new BillAdapter (arrayList,this );
        list.setAdapter ( billAdapter );
    }
}
