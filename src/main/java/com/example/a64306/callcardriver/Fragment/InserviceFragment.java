/*
 * Shows the driver's orders fetched with status 1 as a paged, pull-to-refresh list, and opens a
 * popup with actions for the tapped order. Each page comes from getOrderList, which either
 * replaces or appends to arrayList and then tells the adapter to redraw. The fields page, total
 * and finish carry state between the refresh listener, the load-more listener, the request
 * callbacks and onResume. A login-expired reply is passed on as a LoginBus event on EventBus.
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
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.CancelOrderActivity;
import com.example.a64306.callcardriver.Activity.OrderInfoActivity;
import com.example.a64306.callcardriver.Adapter.OrderListAdapter;
import com.example.a64306.callcardriver.JsonEnerty.OrderListEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PageUtils;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.Loadmore;
import com.example.a64306.callcardriver.Views.OrderPop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class InserviceFragment extends Fragment {
    View view;
    ListView orderlist;
    Loadmore loadmore;
    LinearLayout noOrder_layout;
    SwipeRefreshLayout refresh;
    /**
     * The adapter is built over this same list object, so it must be changed in place
     * (clear/addAll) and never reassigned, or the view would keep showing the old list.
     */
    ArrayList<OrderListEnerty.ListBean>arrayList=new ArrayList<>();
    OrderListAdapter orderListAdapter;
    /**
     * 1-based number of the last page asked for; load-more raises it before the request and a
     * failed or rejected reply lowers it again.
     */
    int page=1;
    /**
     * Item count from the last successful reply; load-more compares page against
     * PageUtils.getPage(total) to decide whether another page exists.
     */
    int total=0;
    /**
     * False while a list request is in flight. Load-more does nothing until a callback sets it
     * back, so scrolling cannot stack requests or skip pages. onResume checks it too; refresh
     * does not.
     */
    boolean finish=true;
    OrderPop orderPop;
    public static InserviceFragment instance(){
        return   new InserviceFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.inservice_layout,null);
        FindView();
        setOrderListAdapter();
        // Type 0 is enough here because the list is still empty. Because finish stays false until
        // the reply arrives, an onResume that runs while this request is pending does not start a
        // second load.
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
                // The position indexes arrayList directly, which works because the adapter shows
                // that same list in the same order.
                setOrderPop(arrayList.get(position));
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the call because getOrderList builds its URL from the current page.
                page=1;
                getOrderList(1);
            }
        });
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if (finish){
                    // Example: if PageUtils.getPage(total) returns 3 and page is 2, page becomes 3
                    // and that page is fetched. When page is already 3, only the toast is shown.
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
        // The page number and the coordinates in Constant are read when the request is built, so
        // the location sent is whatever was stored at that moment.
        String url=Constant.url+"Order/GetDriverOrderList?status=1&page="+page+"&pageSize=10&latitude="+Constant.Latitude+"&longitude="+Constant.Longitude;
        String token= PreferencesUtils.getString(getActivity(),"token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                finish=true;
                refresh.setRefreshing(false);
                // Rolls the counter back so the page that failed is requested again on the next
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
                OrderListEnerty enerty= JSON.parseObject(response,OrderListEnerty.class);
                // Status 1 is success. Status -1 means the login has expired. Any other status
                // shows the server's message and steps page back so that page can be retried.
                if (enerty.getStatus()==1){
                    // Updated on each success, so the load-more bound follows the server's latest
                    // count.
                    total=enerty.getTotal();
                    if (type==1){
                        arrayList.clear();
                    }
                    arrayList.addAll(enerty.getList());
                    // This tests the whole accumulated list, not the page just received. An empty
                    // appended page therefore leaves the empty-state view hidden while earlier
                    // rows remain.
                    if (arrayList.size()==0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderListAdapter.notifyDataSetChanged();
                }else if (enerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    // Subscribers to LoginBus handle the re-login. This fragment only shows the
                    // toast and does not touch page.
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
    private void FinishOrder(String orderNumber, final PopupWindow popupWindow){
        String token= PreferencesUtils.getString(getActivity(),"token");
        String url=Constant.url+"Order/FinshOrder?orderNumber="+orderNumber;
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                popupWindow.dismiss();
                SuccessEnerty successEnerty=JSON.parseObject(response,SuccessEnerty.class);
                if (successEnerty.getStatus()==1){
                    getOrderList(1);
                    Toast.makeText(getActivity(),successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void CancelOrder(String orderNumber, final PopupWindow popupWindow){
        String token= PreferencesUtils.getString(getActivity(),"token");
        String url=Constant.url+"Order/CancelDriverOrder?orderNumber="+orderNumber+"&contents=取消订单";
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                popupWindow.dismiss();
                SuccessEnerty successEnerty=JSON.parseObject(response,SuccessEnerty.class);
                if (successEnerty.getStatus()==1){
                    getOrderList(1);
                    Toast.makeText(getActivity(),successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setOrderListAdapter(){
        // Created once; later loads change only the contents of arrayList, followed by
        // notifyDataSetChanged.
        orderListAdapter=new OrderListAdapter(arrayList,getActivity(),1);
        orderlist.setAdapter(orderListAdapter);
    }
    private void setOrderPop(final OrderListEnerty.ListBean bean){
        // A fresh popup is built on every tap, bound to the tapped row's bean.
        orderPop=new OrderPop();
        orderPop.showpop(getActivity(),bean,1);
        orderPop.setMyPopwindowswListener(new OrderPop.PopWindowClickListener() {
            @Override
            public void infoclick(OrderListEnerty.ListBean bean, PopupWindow popupWindow) {
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), CancelOrderActivity.class);
                    intent.putExtra("orderNumber",bean.getOrderNumber());
                    getActivity().startActivity(intent);
                    popupWindow.dismiss();
            }

            @Override
            public void applyorderclick(OrderListEnerty.ListBean bean, PopupWindow popupWindow) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), OrderInfoActivity.class);
                intent.putExtra("orderNumber",bean.getOrderNumber());
                getActivity().startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("sssssssssss"+Constant.userInfoEnerty.getUserInfo().isIsTakingOrder());
        // The list is reloaded from page 1 on every resume, but only while the user info reports
        // taking orders and no request is pending.
        if (Constant.userInfoEnerty.getUserInfo().isIsTakingOrder()&&finish){
            page=1;
            getOrderList(1);
        }
    }
}
