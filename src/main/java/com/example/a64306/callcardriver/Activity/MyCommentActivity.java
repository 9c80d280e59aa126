/*
 * Shows the driver's received comments, ten per page, from the User/GetCommentList endpoint with
 * the stored access token. page holds the page last asked for, total the item count the server
 * reports, and finish is false while a request is in flight. Pull-to-refresh resets to page 1 and
 * replaces the rows; scrolling to the end appends the next page while PageUtils.getPage(total)
 * says more pages exist. Tapping a row opens UserOrderActivity with that row's order number, and
 * status -1 posts a LoginBus so that MainActivity's FinishBus returns to login.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.MyCommentAdapter;
import com.example.a64306.callcardriver.JsonEnerty.MyCommentEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PageUtils;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.Loadmore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//我的评价
public class MyCommentActivity extends AppCompatActivity {
    LinearLayout driver_layout;
    Toolbar mytollbar;
    TextView title;
    ListView orderlist;
    SwipeRefreshLayout refresh;
    Loadmore loadmore;
    /**
     * The list is shared with MyCommentAdapter: it is changed in place and the adapter is
     * notified, never replaced, so the adapter always sees the current rows.
     */
    ArrayList<MyCommentEnerty.ListBean> arrayList =new ArrayList<>();
    int page=1,total=0;
    MyCommentAdapter commentAdapter;
    LinearLayout noOrder_layout;
    boolean finish=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycomment);
        FindView();
        setOrderListAdapter();
        // 0 means append, which is the same as a refresh here because the list starts empty.
        getOrderList(0);
    }

    private void FindView() {
        //初始化ToolBar
        mytollbar=(Toolbar)findViewById(R.id.mytollbar);
        title=(TextView)findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("我的评论");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadmore=new Loadmore();
        refresh=(SwipeRefreshLayout)findViewById(R.id.refresh);
        orderlist=(ListView)findViewById(R.id.orderlist);
        driver_layout=(LinearLayout)findViewById(R.id.driver_layout);
        noOrder_layout=(LinearLayout)findViewById(R.id.noOrder_layout);
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes arrayList directly, which works because the adapter is built
                // over this same list.
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(MyCommentActivity.this,UserOrderActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before the call, and refresh=1 makes the response clear the
                // old rows before page 1 is added.
                page=1;
                getOrderList(1);
            }
        });
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // Ignored while a request is running, so one scroll to the bottom cannot queue
                // several page increments.
                if (finish) {
                    // More pages exist only while the page count derived from total is above the
                    // current page; if getPage gives 3 and page is 3, the "no more" toast shows
                    // instead.
                    if (PageUtils.getPage(total) > page) {
                        page++;
                        getOrderList(0);
                    } else {
                        Toast.makeText(MyCommentActivity.this, "没有更多了", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void getOrderList(final int refresh){
        finish=false;
        String realUrl=Constant.url+"User/GetCommentList?page="+page+"&pageSize=10";
        String token= PreferencesUtils.getString(this,"token");
        OkHttpUtils.get().url(realUrl).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                finish=true;
            MyCommentActivity.this.refresh.setRefreshing(false);
            // A failed load-more undoes its page++ so the next scroll asks for the same page
            // again; page 1 is never lowered.
            if(page>1){
                page--;
            }
            Toast.makeText(MyCommentActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
               finish=true;
            MyCommentActivity.this.refresh.setRefreshing(false);
            MyCommentEnerty enerty = JSON.parseObject(response, MyCommentEnerty.class);
            if (enerty.getStatus() == 1) {
                total=enerty.getTotal();
                if(refresh==1){
                    arrayList.clear();
                }
                arrayList.addAll(enerty.getList());
                // The empty-state layout shows only when the list is still empty after this
                // response has been added.
                if(arrayList.size()==0){
                    noOrder_layout.setVisibility(View.VISIBLE);
                }else {
                    noOrder_layout.setVisibility(View.GONE);
                }
                commentAdapter.notifyDataSetChanged();
            } else if (enerty.getStatus() == -1) {
                Toast.makeText(MyCommentActivity.this,"登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                // MainActivity's FinishBus clears the login state and opens LoginActivity, while
                // this screen closes itself.
                EventBus.getDefault().post(new LoginBus(true));
                MyCommentActivity.this.finish();
            } else {
                // Other statuses also undo a load-more page step and show the server's msg.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(MyCommentActivity.this, enerty.getMsg(), Toast.LENGTH_LONG).show();
            }
            }
        });

    }
    private void setOrderListAdapter(){
        commentAdapter =new MyCommentAdapter(arrayList,this);
        orderlist.setAdapter(commentAdapter);
    }
}
