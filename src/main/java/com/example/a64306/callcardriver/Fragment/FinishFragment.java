/*
 * Lists the driver's orders with status 2 from Order/GetDriverOrderList, and opens
 * OrderInfoActivity for a tapped order. The screen has pull-to-refresh, load-more paging and an
 * empty-state layout. getOrderList is the single loader: flag 1 replaces arrayList with the
 * requested page, and flag 0 appends it. The page, total and finish fields are shared by the swipe
 * listener, the load-more listener, onResume and the request callbacks. When the server returns
 * status -1, a LoginBus event is posted and the list is left unchanged.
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
import com.example.a64306.callcardriver.Activity.OrderInfoActivity;
import com.example.a64306.callcardriver.Adapter.OrderListAdapter;
import com.example.a64306.callcardriver.JsonEnerty.OrderListEnerty;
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

public class FinishFragment extends Fragment {

    View view;

    ListView orderlist;
    OrderListAdapter orderListAdapter;
    ArrayList<OrderListEnerty.ListBean> arrayList = new ArrayList<>();
    /**
     * Page sent in the next request. Load-more raises it first, and a failure lowers it back, but
     * never below 1.
     */
    int page = 1;
    int total = 0;
    LinearLayout driver_layout;
    /**
     * False while a request is in flight. Load-more and onResume are ignored until the request
     * ends, so the same page is not fetched twice.
     */
    boolean finish = true;

    Loadmore loadmore;//上拉

    SwipeRefreshLayout refresh;//下拉

    LinearLayout noOrder_layout;
    public static FinishFragment instance(){
        return new FinishFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.finish_layout,null);
        FindView();
        setOrderListAdapter();
        // Flag 0 here, on a list that is still empty, has the same effect as a replace.
        getOrderList(0);
        return view;
    }

    private void FindView() {
        loadmore = new Loadmore();
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        orderlist = (ListView) view.findViewById(R.id.orderlist);
        driver_layout = (LinearLayout) view.findViewById(R.id.driver_layout);
        noOrder_layout = (LinearLayout) view.findViewById(R.id.noOrder_layout);

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The order number of the tapped row is the only extra passed to
                // OrderInfoActivity.
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(getActivity(), OrderInfoActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 so the replacing load starts from the top. Unlike load-more,
                // this path is not held back by finish.
                page = 1;
                getOrderList(1);
            }
        });

        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if(finish){
                    if(PageUtils.getPage(total) > page) {
                        page ++;
                        getOrderList(0);
                    }else{
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
    }

    private void getOrderList(int flag) {
        finish = false;
        // Latitude and longitude are read from Constant at call time, so each request carries the
        // current values.
        String url = Constant.url +"Order/GetDriverOrderList?status=2&page="+page+"&pageSize=10&latitude="+Constant.Latitude+"&longitude="+Constant.Longitude;
        String token = PreferencesUtils.getString(getActivity(),"token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                finish = true;
                // The spinner is stopped on every reply, so a failed pull does not leave it
                // running.
                refresh.setRefreshing(false);
                // For example, a load-more for page 3 that fails sets page back to 2, so the next
                // load-more asks for page 3 again. Page 1 is never lowered.
                if(page > 1){
                    page --;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                finish = true;
                refresh.setRefreshing(false);
                OrderListEnerty enerty = JSON.parseObject(response,OrderListEnerty.class);
                if(enerty.getStatus() == 1){
                    total = enerty.getTotal();
                    // The list is cleared only once the new page arrives, so the old rows stay on
                    // screen during a refresh.
                    if(flag == 1){
                        arrayList.clear();
                    }
                    arrayList.addAll(enerty.getList());
                    // The empty-state layout is updated to match the list after every successful
                    // load.
                    if(arrayList.size() == 0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else{
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderListAdapter.notifyDataSetChanged();
                }else if(enerty.getStatus() == -1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else{
                    if(page > 1){
                        page --;
                    }
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setOrderListAdapter() {
        orderListAdapter = new OrderListAdapter(arrayList,getActivity(),2);
        orderlist.setAdapter(orderListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each return, but only while the user is taking orders and no request
        // is pending, so the first page asked for by onCreateView is not listed twice.
        if(Constant.userInfoEnerty.getUserInfo().isIsTakingOrder() && finish) {
            page = 1;
            getOrderList(1);
        }
    }
}
