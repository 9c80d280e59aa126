/*
 * Lists the driver's withdrawal history with pull-to-refresh and paged load-more, ten records per
 * page. The shared page counter and total drive paging: refresh resets page to 1 and reloads with
 * type 1, which clears the list, while load-more advances page and appends with type 0. The finish
 * flag is cleared when a request starts and set again in both callbacks, so load-more ignores
 * triggers while a request is in flight. A failed or rejected request steps page back, so the same
 * page is asked for next time.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.WithDeawAdapter;
import com.example.a64306.callcardriver.JsonEnerty.WithdrawEnerty;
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

public class withdrawhistroy extends AppCompatActivity {

    ListView billlist;
    TextView title;
    Toolbar mytollbar;
    WithDeawAdapter withDeawAdapter;
    ArrayList<WithdrawEnerty.ListBean> arrayList=new ArrayList<>();
    /**
     * Last page requested; it starts at 1 and is put into every request URL.
     */
    int page=1;
    boolean finish=true;//判断上拉加载是否完毕
    /**
     * Total record count from the latest successful response, 0 until then; load-more passes it to
     * PageUtils.getPage to find the page limit.
     */
    int total=0;
    SwipeRefreshLayout refresh;
    Loadmore loadmore;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawhistory);
        FindView();
        setWithDeawAdapter();
        getBilllist(0);
    }

    private void FindView() {
        // Loadmore is created here and attached to billlist below, and its callback is the only
        // place where page is advanced.
        loadmore=new Loadmore();
        refresh=(SwipeRefreshLayout) findViewById(R.id.refresh);
        billlist=(ListView)findViewById(R.id.billlist);

        mytollbar=(Toolbar)findViewById(R.id.mytollbar);
        title=(TextView)findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("提现记录");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
             // Paging is reset before the request so the URL asks for the first page.
             page=1;
                getBilllist(1);
            }
        });
        loadmore.loadmore(billlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // Triggers that arrive while a request is pending are dropped, not queued.
                if(finish){
                    // For example, if getPage(total) returns 3, page 2 becomes 3 and loads, but at
                    // page 3 only the toast shows.
                    if(PageUtils.getPage(total)>page){//需要加载更多
                        page++;
                        getBilllist(0);
                    }else{
                        Toast.makeText(withdrawhistroy.this,"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }
    /*
    获取退款列表
     */
    private void getBilllist(int type) {
        // Cleared before the request so load-more stays blocked until one of the callbacks sets it
        // back.
        finish=false;
        String token= PreferencesUtils.getString(this,"token");
        String url= Constant.url+"Driver/GetRefundList?page="+page+"&pageSize=10";
        OkHttpUtils.get()
                .addHeader("accessToken",token)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        finish=true;
                        // Both callbacks stop the refresh spinner, whether the request came from a
                        // swipe or from load-more.
                        refresh.setRefreshing(false);
                        // This steps back the page that load-more advanced, so the next attempt
                        // asks for the same page again. For example, if page 3 fails, page becomes
                        // 2 and the next load-more asks for 3 again. The check keeps page from
                        // going below 1, the first page.
                        if(page>1){
                            page--;
                        }
                        Toast.makeText(withdrawhistroy.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        finish=true;
                        refresh.setRefreshing(false);
                        WithdrawEnerty withdrawEnerty= JSON.parseObject(response,WithdrawEnerty.class);
                        if(withdrawEnerty.getStatus()==1){
                           // total changes only on success, so after a failure the page limit
                           // stays as it was.
                           total=withdrawEnerty.getTotal();
                            // A refresh clears the rows first, while a load-more appends the new
                            // page after them.
                            if(type==1){
                                arrayList.clear();
                            }
                            arrayList.addAll(withdrawEnerty.getList());
                            withDeawAdapter.notifyDataSetChanged();

                        }else if(withdrawEnerty.getStatus()==-1){//登录过期
                            Toast.makeText(withdrawhistroy.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            // Unlike the withdraw screen, this screen stays open and page is left
                            // unchanged.
                            EventBus.getDefault().post(new LoginBus(true));
                        }else{
                            // Any other status steps page back, as the error callback does, so the
                            // same page is requested again next time.
                            if(page>1){
                                page--;
                            }
                            Toast.makeText(withdrawhistroy.this,withdrawEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }

    private void setWithDeawAdapter() {
        // Shares arrayList with the adapter, as WithdrawActivity does; getBilllist fills that list
        // and notifies the adapter.
        withDeawAdapter=new WithDeawAdapter(arrayList,withdrawhistroy.this);
        billlist.setAdapter(withDeawAdapter);
    }
}
