/*
 * Shows the user's orders fetched with status -1 as a paged, pull-to-refresh list. Tapping a row
 * opens UserOrderActivity for that order. getOrderList fills arrayList, replacing it on refresh
 * (type 1) or appending otherwise. It toggles an empty-state view from the list size and then
 * redraws the adapter. The page, total and finish fields carry the paging state between the
 * listeners and the request callbacks.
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

public class MyOrder_Cancel_fragment extends Fragment {
    View view;
    ListView orderlist;
    Loadmore loadmore;
    LinearLayout noOrder_layout;
    SwipeRefreshLayout refresh;
    UserOrderAdapter orderAdapter;
    /**
     * Shared with the adapter, so it is changed in place and the adapter is then notified.
     */
    ArrayList<UseerOrderListEnerty.ListBean>arrayList=new ArrayList<>();
    int page=1;
    int total=0;
    /**
     * False while a list request is in flight. Load-more does nothing until a callback sets it
     * back; refresh does not check it.
     */
    boolean finish=true;
    public static MyOrder_Cancel_fragment instance(){
        return new MyOrder_Cancel_fragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.myorder_layout,null);
        FindView();
        setOrderListAdapter();
        // Type 0 is enough on the first load because the list is still empty.
        getOrderList(0);
        return view;
    }

    private void FindView() {
        loadmore=new Loadmore();
        refresh=view.findViewById(R.id.refresh);
        orderlist=view.findViewById(R.id.orderlist);
        noOrder_layout=view.findViewById(R.id.noOrder_layout);
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The position maps straight into arrayList, because the adapter shows that same
                // list in the same order.
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(getActivity(), UserOrderActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the call because the request URL reads page.
                page=1;
                getOrderList(1);
            }
        });
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if (finish){
                    // Example: if getPage(total) returns 4 and page is 4, nothing is requested and
                    // the toast is shown. With page 3, page becomes 4 and that page is fetched.
                    if (PageUtils.getPage(total)>page){
                        page++;
                        getOrderList(0);
                    }else {
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    // type 1 replaces the current list, otherwise the page is appended
    private void getOrderList(final int type){
        finish=false;
        // Asks for orders with status -1, ten per page, at the current page number.
        String url=Constant.url+"Order/GetOrderList?status=-1&page="+page+"&pageSize=10";
        String token= PreferencesUtils.getString(getActivity(),"token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                finish=true;
                refresh.setRefreshing(false);
                // Rolls the counter back so the failed page is requested again on the next
                // load-more. It is never taken below 1.
                if (page>1){
                    page--;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                finish=true;
                refresh.setRefreshing(false);
                UseerOrderListEnerty enerty= JSON.parseObject(response, UseerOrderListEnerty.class);
                // Status 1 is success, -1 is an expired login, and anything else shows the server
                // message and rolls the page back.
                if (enerty.getStatus()==1){
                    total=enerty.getTotal();
                    if (type==1){
                        arrayList.clear();
                    }
                    arrayList.addAll(enerty.getList());
                    // Checks the combined list, so the empty-state view appears only when no rows
                    // exist at all.
                    if (arrayList.size()==0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderAdapter.notifyDataSetChanged();
                }else if (enerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    // The re-login is left to subscribers of LoginBus; page is not changed on this
                    // path.
                    EventBus.getDefault().post(new LoginBus(true));
                }else {
                    if (page>1){
                        page--;
                    }
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setOrderListAdapter(){
        // Built once over arrayList and given -1, the same value as the status query parameter
        // used in getOrderList.
        orderAdapter=new UserOrderAdapter(arrayList,getActivity(),-1);
        orderlist.setAdapter(orderAdapter);
    }
}
