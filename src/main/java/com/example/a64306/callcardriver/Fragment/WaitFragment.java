/*
 * Shows the orders waiting to be taken, ten per page, near the device position stored in Constant,
 * and lets an account take one through a popup. onCreateView calls FindView, which wires the views
 * and listeners, picks which panel to show from the user and driver info in Constant, and may
 * start the first load. getOrderList fills arrayList, which the adapter displays; page, total and
 * finish are shared by the first load, pull-to-refresh, load-more and onResume. Tapping a row
 * opens an OrderPop whose take action calls ApplyOrder, and a successful take reloads the list
 * from page 1.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.ApplyDriver;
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

public class WaitFragment extends Fragment {

    View view;
    Button drvier;
    ListView orderlist;
    LinearLayout driver_layout, fail_layout, noOrder_layout;
    TextView audit, reason;
    Button modify;
    OrderListAdapter orderListAdapter;
    /**
     * Passed to the adapter in setOrderListAdapter; loads change it in place and then call
     * notifyDataSetChanged, and row taps index into it by position.
     */
    ArrayList<OrderListEnerty.ListBean> arrayList = new ArrayList<>();
    /**
     * page is the 1-based page to request next and is rolled back when a page fails; total is the
     * server's total count, which PageUtils.getPage turns into a page count for load-more.
     */
    int page = 1, total = 0;
    OrderPop orderPop;
    /**
     * False while a getOrderList request is in flight. Load-more and onResume check it so a second
     * request does not start before the first one answers.
     */
    boolean finish = true;
    Loadmore loadmore;
    SwipeRefreshLayout refresh;


    public WaitFragment() {
    }

    public static WaitFragment instance() {

        return new WaitFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wait_layout, null);
        FindView();
        return view;
    }

    private void FindView() {
        loadmore = new Loadmore();
        audit = view.findViewById(R.id.audit);
        reason = view.findViewById(R.id.reason);
        modify = view.findViewById(R.id.modify);
        fail_layout = view.findViewById(R.id.fail_layout);
        refresh = view.findViewById(R.id.refresh);
        drvier = view.findViewById(R.id.drvier);
        orderlist = view.findViewById(R.id.orderlist);
        driver_layout = view.findViewById(R.id.driver_layout);
        noOrder_layout = view.findViewById(R.id.noOrder_layout);
        // The adapter is created before any load can start, so the load callbacks always find
        // orderListAdapter set.
        setOrderListAdapter();
        // Type 1 accounts take orders, unless the deposit check below blocks them. In that case
        // the fail panel shows with modify hidden, and no list load starts.
        if (Constant.userInfoEnerty.getUserInfo().getTypes() == 1) {
            if (Constant.driverInfoEnerty.getUserInfo().getSepositStatus() == 1 && !Constant.userInfoEnerty.getUserInfo().isOrSeposit()) {
                driver_layout.setVisibility(View.GONE);
                fail_layout.setVisibility(View.VISIBLE);
                reason.setText("");
                audit.setText("未缴纳保证金，无法接单");
                modify.setVisibility(View.GONE);
            } else {
                modify.setVisibility(View.VISIBLE);
                driver_layout.setVisibility(View.GONE);
                // First load in append mode (0) at page 1, onto a list that is still empty.
                getOrderList(0);
            }
        } else {
            // Other accounts see their driver application state. Audit 0 shows the waiting text
            // without a reason; audit 2 shows the returned text and the server's reason. Any other
            // value leaves the texts as in the layout.
            if (Constant.driverInfoEnerty != null && Constant.driverInfoEnerty.getUserInfo().isOrdriverModel()) {
                int audit1 = Constant.driverInfoEnerty.getUserInfo().getAudit();
                driver_layout.setVisibility(View.GONE);
                fail_layout.setVisibility(View.VISIBLE);
                switch (audit1) {
                    case 0:
                        audit.setText("还未审核，请耐心等待");
                        reason.setVisibility(View.GONE);
                        break;
                    case 2:
                        audit.setText("您提交的资料被退回整改");
                        reason.setText(Constant.driverInfoEnerty.getUserInfo().getReason());
                        reason.setVisibility(View.VISIBLE);
                        break;

                }


            } else {
                // No driver application is on record, so the panel holding the drvier button is
                // shown and the fail panel is hidden.
                driver_layout.setVisibility(View.VISIBLE);
                fail_layout.setVisibility(View.GONE);
            }

        }
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ApplyDriver.class);
                getActivity().startActivity(intent);
            }
        });

        drvier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ApplyDriver.class);
                getActivity().startActivity(intent);
            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The popup gets the list item at the tapped position.
                setOrderPop(arrayList.get(position));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only for type 1 accounts with isIsTakingOrder true. It
                // resets page to 1 and uses mode 1, so the list is replaced, not appended to. In
                // every other case it just stops the spinner.
                if (Constant.userInfoEnerty.getUserInfo().getTypes() == 1) {
                    if (Constant.userInfoEnerty.getUserInfo().isIsTakingOrder()) {
                        page = 1;
                        getOrderList(1);
                    } else {
                        refresh.setRefreshing(false);
                    }
                } else {
                    refresh.setRefreshing(false);
                }

            }
        });

        // Loadmore watches orderlist and calls the callback below when more rows are wanted.
        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // The check on finish drops load-more while a request is running. Example: if
                // getPage(total) returns 3 and page is 2, page becomes 3 and that page is
                // appended. At page 3 only the no-more toast appears.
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

    /**
     * taggle 1 clears the list before adding the reply (refresh); any other value appends (first
     * load and load-more). finish is set false first and set back to true in both callbacks.
     */
    private void getOrderList(int taggle) {
        finish = false;
        // Asks for status 0 orders at the current page, with a fixed page size of 10 and the
        // position from Constant.Latitude and Constant.Longitude.
        String url = Constant.url + "Order/GetDriverOrderList?status=0&page=" + page + "&pageSize=10&latitude=" + Constant.Latitude + "&longitude=" + Constant.Longitude;
        String token = PreferencesUtils.getString(getActivity(), "token");
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                finish = true;
                refresh.setRefreshing(false);
                // Undoes the increment that load-more made, so the failed page is asked for again.
                // Example: page 2 fails, page goes back to 1, and the next load-more asks for page
                // 2 again.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                finish = true;
                refresh.setRefreshing(false);
                // Status 1 is success; -1 means the session expired and posts LoginBus(true) on
                // the default EventBus. Any other status shows the server message and rolls page
                // back as in onError.
                OrderListEnerty orderListEnerty = JSON.parseObject(response, OrderListEnerty.class);
                if (orderListEnerty.getStatus() == 1) {
                    total = orderListEnerty.getTotal();
                    if (taggle == 1) {
                        arrayList.clear();
                    }
                    arrayList.addAll(orderListEnerty.getList());
                    // After a replace or append, the no-order panel shows only if the whole list
                    // is empty.
                    if (arrayList.size() == 0) {
                        noOrder_layout.setVisibility(View.VISIBLE);

                    } else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    orderListAdapter.notifyDataSetChanged();
                } else if (orderListEnerty.getStatus() == -1) {
                    Toast.makeText(getActivity(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                } else {
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(getActivity(), orderListEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Takes the order. On success it opens OrderInfoActivity for that order number, closes the
     * popup and reloads the list from page 1 in replace mode.
     */
    private void ApplyOrder(final String orderNumber, final PopupWindow popupWindow) {
        String token = PreferencesUtils.getString(getActivity(), "token");
        String url = Constant.url + "Order/TakingOrder?orderNumber=" + orderNumber;
        OkHttpUtils.post().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                SuccessEnerty successEnerty = JSON.parseObject(response, SuccessEnerty.class);
                if (successEnerty.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("orderNumber", orderNumber);
                    getActivity().startActivity(intent);
                    popupWindow.dismiss();
                    page = 1;
                    getOrderList(1);
                    popupWindow.dismiss();
                    Toast.makeText(getActivity(), successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    // Any status other than 1, including -1, only shows the server's message here;
                    // the popup stays open.
                    Toast.makeText(getActivity(), successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setOrderListAdapter() {
        // The adapter is built over arrayList, so later changes reach it through
        // notifyDataSetChanged.
        orderListAdapter = new OrderListAdapter(arrayList, getActivity(), 0);
        orderlist.setAdapter(orderListAdapter);
    }

    /**
     * A new OrderPop is made for each tap. Its info action only shows a toast, because an untaken
     * order has no details. The take action passes the popup on to ApplyOrder so it can be
     * dismissed on success.
     */
    private void setOrderPop(OrderListEnerty.ListBean listBean) {
        orderPop = new OrderPop();
        orderPop.showpop(getActivity(), listBean, 0);
        orderPop.setMyPopwindowswListener(new OrderPop.PopWindowClickListener() {
            @Override
            public void infoclick(OrderListEnerty.ListBean listBean, PopupWindow popupWindow) {
                Toast.makeText(getActivity(), "未接单无法查看详情", Toast.LENGTH_LONG).show();
            }

            @Override
            public void applyorderclick(OrderListEnerty.ListBean listBean, PopupWindow popupWindow) {
                ApplyOrder(listBean.getOrderNumber(), popupWindow);
            }
        });
    }

    /**
     * Runs the same panel choice as FindView again, so changes to Constant's user and driver info
     * made while away from this screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constant.userInfoEnerty.getUserInfo().getTypes() == 1) {
            if (Constant.driverInfoEnerty.getUserInfo().getSepositStatus() == 1 && !Constant.userInfoEnerty.getUserInfo().isOrSeposit()) {
                driver_layout.setVisibility(View.GONE);
                fail_layout.setVisibility(View.VISIBLE);
                audit.setText("未缴纳保证金，无法接单");
                modify.setVisibility(View.GONE);
                // A blocked deposit state also empties the shown orders.
                arrayList.clear();
                orderListAdapter.notifyDataSetChanged();
            } else {
                modify.setVisibility(View.VISIBLE);
                fail_layout.setVisibility(View.GONE);
                driver_layout.setVisibility(View.GONE);
                // Loads only when the list is empty and no request is running. After onCreateView,
                // FindView has already started a load and set finish to false, so the first
                // onResume does not start a second one.
                if (arrayList.size() == 0 && finish) {
                    getOrderList(0);
                }
            }
        } else {
            // Same audit display as in FindView.
            if (Constant.driverInfoEnerty != null && Constant.driverInfoEnerty.getUserInfo().isOrdriverModel()) {
                int audit1 = Constant.driverInfoEnerty.getUserInfo().getAudit();
                driver_layout.setVisibility(View.GONE);
                fail_layout.setVisibility(View.VISIBLE);
                switch (audit1) {
                    case 0:
                        audit.setText("还未审核，请耐心等待");
                        reason.setVisibility(View.GONE);
                        break;
                    case 2:
                        audit.setText("您提交的资料被退回整改");
                        reason.setText(Constant.driverInfoEnerty.getUserInfo().getReason());
                        reason.setVisibility(View.VISIBLE);
                        break;

                }

            } else {
                driver_layout.setVisibility(View.VISIBLE);
                fail_layout.setVisibility(View.GONE);
            }

        }
    }


}
