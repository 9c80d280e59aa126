/*
 * Lists the signed-in user's orders that Order/GetOrderList returns for status=1, as a paged list
 * with pull-to-refresh and load-more. onCreateView inflates the layout, wires the views and
 * listeners in FindView, attaches the adapter and requests the first page. Pull-to-refresh resets
 * page to 1 and asks getOrderList to replace the rows. Load-more raises page and asks it to
 * append. The page, total and finish fields are shared by the listeners and the network callbacks,
 * and the callbacks move page back when a request fails.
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

public class MyOrder_Conduct_fragment extends Fragment {
    View view;
    LinearLayout noOrder_layout;
    ListView orderlist;
    UserOrderAdapter orderAdapter;
    /**
     * Rows behind the list. The adapter is built on it, the click handler reads it by position,
     * and each successful reply appends to it or replaces it.
     */
    ArrayList<UseerOrderListEnerty.ListBean> arrayList=new ArrayList<>();
    Loadmore loadmore;
    SwipeRefreshLayout refresh;
    /**
     * page is the 1-based page last requested. total is the count from the last successful reply.
     * finish is false while a request is in flight.
     */
    int page=1;
    int total=0;
    boolean finish=true;
    public static MyOrder_Conduct_fragment instance(){
        return new MyOrder_Conduct_fragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.myorder_layout,null);
        // FindView must run first because it assigns orderlist, which setOrderListAdapter uses.
        // The adapter must exist before a reply arrives because onResponse calls
        // notifyDataSetChanged on it.
        FindView();
        setOrderListAdapter();
        // Type 0 appends, so the first page goes into the still-empty list.
        getOrderList(0);
        return view;
    }

    private void FindView() {
        loadmore=new Loadmore();
        refresh=(SwipeRefreshLayout)view.findViewById(R.id.refresh);
        orderlist=(ListView)view.findViewById(R.id.orderlist);
        noOrder_layout=(LinearLayout)view.findViewById(R.id.noOrder_layout);
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The order number of the tapped row goes to UserOrderActivity under the key
                // "orderNumber".
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(getActivity(),UserOrderActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Type 1 clears the old rows only when the reply succeeds, so a failed refresh
                // leaves the current rows on screen.
                page=1;
                getOrderList(1);
            }
        });
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // Load-more is ignored while a request is in flight. Example: if
                // PageUtils.getPage(total) returns 3 and page is 2, page becomes 3 and that page
                // is appended. When page is already 3, the "no more" toast shows instead.
                if (finish) {
                    if (PageUtils.getPage(total) > page) {
                        page++;
                        getOrderList(0);
                    } else {
                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    private void getOrderList(final int type){
        // This is set back to true in both callbacks, but only after their check that the fragment
        // still has an activity.
        finish=false;
        // The URL carries the current page and a fixed page size of 10.
        String url= Constant.url+"Order/GetOrderList?status=1&page="+page+"&pageSize=10";
        // The stored "token" preference is sent as the accessToken header.
        String token=PreferencesUtils.getString(getActivity(),"token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                finish=true;
                refresh.setRefreshing(false);
                // Undoes the page++ from load-more. The check keeps page from going below one.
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
                // The reply is sorted by status: 1 fills the list, -1 handles an expired login,
                // and any other value shows the server's message.
                UseerOrderListEnerty resultEnerty= JSON.parseObject(response,UseerOrderListEnerty.class);
                if (resultEnerty.getStatus()==1) {
                    // Updated on every success, so the next load-more check uses the latest count.
                    total=resultEnerty.getTotal();
                    if (type==1) {
                        arrayList.clear();
                    }
                    arrayList.addAll(resultEnerty.getList());
                    // The placeholder depends on the combined list. For example, a refresh that
                    // returns no rows shows it, while an empty extra page after earlier rows does
                    // not.
                    if (arrayList.size()==0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderAdapter.notifyDataSetChanged();
                }else if (resultEnerty.getStatus()==-1){
                    // The toast says the login has expired. A LoginBus(true) event is then posted
                    // on the default EventBus. page is not moved back on this path.
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else{
                    // Same rollback as in onError, so the next load-more asks for the same page
                    // again.
                    if (page>1){
                        page--;
                    }
                    Toast.makeText(getActivity(),resultEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setOrderListAdapter(){
        // The 1 given to the adapter matches the status=1 in the request URL.
        orderAdapter=new UserOrderAdapter(arrayList,getActivity(),1);
        orderlist.setAdapter(orderAdapter);
    }
}
