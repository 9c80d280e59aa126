/*
 * Shows a paged list of orders fetched with status=0, ten per page, in a ListView with
 * pull-to-refresh and load-more. onCreateView finds the views, binds the adapter to the shared
 * list and requests page 1. Refresh resets page to 1 and replaces the list. Load-more moves to the
 * next page only when no request is in flight and PageUtils says more pages exist. A failed or
 * refused request steps page back so the next scroll asks for the same page again. Status -1 posts
 * a LoginBus event instead of touching the list, and tapping a row opens UserOrderActivity with
 * that row's order number.
 */
package com.example.a64306.callcardriver.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.UserOrderActivity;
import com.example.a64306.callcardriver.Adapter.UserOrderAdapter;
import com.example.a64306.callcardriver.JsonEnerty.UseerOrderListEnerty;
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

public class MyOrder_Wait_fragent extends Fragment {
    View view;
    UserOrderAdapter orderAdapter;
    /**
     * Backing list for the adapter; the adapter is built over this same instance, so it is changed
     * in place and then notifyDataSetChanged is called, never replaced.
     */
    ArrayList<UseerOrderListEnerty.ListBean> arrayList =new ArrayList<>();

    ListView orderlist;
    SwipeRefreshLayout refresh;
    Loadmore loadmore;
    /**
     * One-based number of the last page requested; it is put straight into the request URL.
     */
    int page =1;
    /**
     * Order count reported by the server, turned into a page count by PageUtils.getPage.
     */
    int total =0;
    /**
     * False while a request is in flight; load-more is ignored until the callback sets it back.
     */
    boolean finish =true;
    LinearLayout noOrder_layout;
    public static MyOrder_Wait_fragent instance(){
        return new MyOrder_Wait_fragent();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myorder_layout,null);
        FindView();
        setOrderListAdapter();
        // Type 0 appends; the list is still empty here, so this fills it with page 1.
        getOrderList(0);
        return view;
    }
    private void FindView(){
        loadmore=new Loadmore();
        refresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        orderlist = (ListView)view.findViewById(R.id.orderlist);
        noOrder_layout = (LinearLayout)view.findViewById(R.id.noOrder_layout);
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes arrayList directly to find the order number passed to
                // UserOrderActivity.
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(getActivity(),UserOrderActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page must be reset before the call, because getOrderList reads the field to
                // build the URL.
                page =1;
                // Type 1 makes the response clear the list first, so refreshed rows are not
                // appended after stale ones.
                getOrderList(1);
            }
        });
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // Drops scroll events that arrive while a page is loading, so one page is not
                // fetched twice.
                if(finish){
                    // If getPage returns 3 and page is 2, page becomes 3 and is fetched; at page 3
                    // the "no more" toast shows instead.
                    if(PageUtils.getPage(total)>page){
                        page++;
                        getOrderList(0);
                    }else {
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Type 1 replaces the list contents with the response; any other value appends to them.
     */
    private void getOrderList(final int type){
        finish = false;
        String url = Constant.url+"Order/GetOrderList?status=0&page="+ page +"&pageSize=10";
        String token = PreferencesUtils.getString(getActivity(), "token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                finish =true;
                refresh.setRefreshing(false);
                // Undoes the increment made by load-more so the failed page can be retried; page
                // never drops below 1.
                if(page>1){
                    page--;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                finish =true;
                refresh.setRefreshing(false);
                UseerOrderListEnerty enerty = JSON.parseObject(response,UseerOrderListEnerty.class);
                // Status 1 is success; only this branch updates total and the rows.
                if(enerty.getStatus() ==1){
                    total =enerty.getTotal();
                    if(type==1){
                        arrayList.clear();
                    }
                    arrayList.addAll(enerty.getList());
                    // The empty-state layout follows the whole list, not the last page, so it
                    // shows only when no rows are loaded at all.
                    if(arrayList.size()==0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderAdapter.notifyDataSetChanged();
                }else if(enerty.getStatus() ==-1){
                    Toast.makeText(getActivity(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else {
                    if(page>1){
                        page--;
                    }
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setOrderListAdapter() {
        orderAdapter = new UserOrderAdapter(arrayList, getActivity(),0);
        orderlist.setAdapter(orderAdapter);
    }
}
