/*
 * Shows the driver's received comments as a paged list from Order/GetDriverComment, ten per
 * request with the stored token, and opens the related order when a row is tapped. Pull-to-refresh
 * and onResume reload from page 1 and replace the rows, while the Loadmore callback appends later
 * pages. All three go through getOrderList and share page, total and finish. An empty result shows
 * the no-order layout, and a reply with status -1 reports an expired login and posts
 * LoginBus(true).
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
import com.example.a64306.callcardriver.Adapter.CommentAdapter;
import com.example.a64306.callcardriver.JsonEnerty.CommentEnerty;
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

public class CommentFragment extends Fragment {

    View view;
    ListView orderlist;
    CommentAdapter commentAdapter;
    SwipeRefreshLayout refresh;
    LinearLayout driver_layout;
    LinearLayout noOrder_layout;
    /**
     * Rows shown by CommentAdapter, which setOrderListAdapter hands this list. Replies add to it
     * and then notify the adapter.
     */
    ArrayList<CommentEnerty.ListBean>arrayList=new ArrayList<>();
    private Loadmore loadmore;
    /**
     * One-based page last requested. Load-more raises it first, and failures lower it again but
     * never below 1.
     */
    int page=1;
    /**
     * Total from the last successful reply. PageUtils.getPage turns it into the page count that
     * limits load-more.
     */
    int total=0;
    /**
     * Set to false while a request is in flight, so load-more and onResume do nothing until a
     * callback sets it back to true.
     */
    boolean finish=true;

    public static CommentFragment instance(){
        return new CommentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.comment_layout,null);
        FindView();
        setOrderListAdapter();
        getOrderList(0);
        return view;
    }

    private void FindView() {
        loadmore=new Loadmore();
        refresh=(SwipeRefreshLayout)view.findViewById(R.id.refresh);
        orderlist=(ListView)view.findViewById(R.id.orderlist);
        driver_layout=(LinearLayout)view.findViewById(R.id.driver_layout);
        noOrder_layout=(LinearLayout)view.findViewById(R.id.noOrder_layout);
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The tapped row's order number selects the order that OrderInfoActivity opens.
                intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                intent.setClass(getActivity(),OrderInfoActivity.class);
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1 with type 1, so a successful reply replaces the
                // rows instead of appending.
                page=1;
                getOrderList(1);
            }
        });

        loadmore.loadmore(orderlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if(finish){
                    // Example: with a page count of 3 and page 1, page becomes 2 and that page is
                    // appended.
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

    private void getOrderList(final int type){
        finish=false;
        String url= Constant.url+"Order/GetDriverComment?page="+page+"&pageSize="+10;
        String token= PreferencesUtils.getString(getActivity(),"token");
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                finish=true;
                // The spinner is stopped on every outcome, whether or not a pull started the
                // request.
                refresh.setRefreshing(false);
                // Undoes the load-more increment: a failed page 3 goes back to 2 so the next
                // scroll retries page 3, while page 1 stays at 1.
                if(page>1){
                    page--;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                finish=true;
                refresh.setRefreshing(false);
                CommentEnerty commentEnerty=JSON.parseObject(response,CommentEnerty.class);
                if(commentEnerty.getStatus()==1){
                    total=commentEnerty.getTotal();
                    if(type==1){
                        arrayList.clear();
                    }
                    arrayList.addAll(commentEnerty.getList());
                    // The empty layout depends on the whole list after merging, not on the size of
                    // the new page.
                    if(arrayList.size()==0){
                        noOrder_layout.setVisibility(View.VISIBLE);
                    }else {
                        noOrder_layout.setVisibility(View.GONE);
                    }
                    commentAdapter.notifyDataSetChanged();
                }else  if (commentEnerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                } else{
                    if(page>1){
                        page--;
                    }
                    Toast.makeText(getActivity(),commentEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setOrderListAdapter() {
        commentAdapter=new CommentAdapter(arrayList,getActivity());
        orderlist.setAdapter(commentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after the first creation, when onCreateView has already asked for
        // page 1 in append mode. Reloading only when no request is pending keeps page 1 from
        // being listed twice.
        if(Constant.userInfoEnerty.getUserInfo().isIsTakingOrder()&&finish){
            // The reload also depends on the taking-order flag in Constant.userInfoEnerty; while
            // it is false, resuming keeps the current rows.
            page=1;
            getOrderList(1);
        }
    }
}
