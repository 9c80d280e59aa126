/*
 * Shows the user's feedback entries as a paged, pull-to-refresh list. Pages are loaded by
 * getFeedBackList, which replaces arrayList on refresh (type 1) and appends to it otherwise, and
 * the adapter is then told to redraw. The page, total and finish fields carry the paging state
 * between the refresh listener, the load-more listener and the request callbacks. A login-expired
 * reply posts a LoginBus event and closes the host activity.
 */
package com.example.a64306.callcardriver.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.FeedBackAdapter;
import com.example.a64306.callcardriver.JsonEnerty.FeedBackListEnerty;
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

public class MyFeedBackFragment extends Fragment {
    View view;
    Loadmore loadmore;
    SwipeRefreshLayout refresh;
    ListView feedbacklist;
    FeedBackListEnerty feedBackListEnerty;
    FeedBackAdapter feedBackAdapter;
    int page=1;
    /**
     * The adapter holds this same list object, so loads change it in place and then notify the
     * adapter.
     */
    ArrayList<FeedBackListEnerty.ListBean>arrayList=new ArrayList<>();
    public static MyFeedBackFragment instance(){
        return new MyFeedBackFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.myfeedback,null);
        FindView();
        setFeedBackAdapter();
        // The list is still empty, so appending (type 0) gives the same result as replacing.
        getFeedBackList(0);
        return view;
    }
    /**
     * False while a list request is in flight. Only load-more checks it, so scrolling cannot stack
     * page requests.
     */
    boolean finish=true;
    /**
     * Item count from the last successful reply, which PageUtils.getPage turns into the page bound
     * used by load-more.
     */
    int total=0;

    private void FindView() {
        loadmore=new Loadmore();
        refresh=view.findViewById(R.id.refresh);
        feedbacklist=view.findViewById(R.id.feedbacklist);
        loadmore.loadmore(feedbacklist);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the call because the request URL is built from page.
                page=1;
                getFeedBackList(1);
            }
        });
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if(finish){
                    // Example: if getPage(total) returns 2 and page is 1, page becomes 2 and that
                    // page is fetched. At page 2, only the toast is shown.
                    if(PageUtils.getPage(total)>page){
                        page++;
                        getFeedBackList(0);
                    }else {
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }
    // type 1 replaces the current list, otherwise the page is appended
    private void getFeedBackList(final int type){
        finish=false;
        // Ten entries per page are requested, with the current page number.
        String url=Constant.url+"Feedback/GetList?page="+page+"&pageSize=10";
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
                // The latest parsed reply is kept in a field, replacing the one before.
                feedBackListEnerty=JSON.parseObject(response,FeedBackListEnerty.class);
                if (feedBackListEnerty.getStatus()==1){
                    total=feedBackListEnerty.getTotal();
                    if (type==1){
                        arrayList.clear();
                    }
                    // Unlike the order lists, there is no empty-state view to toggle here; the
                    // list simply renders with no rows.
                    arrayList.addAll(feedBackListEnerty.getList());
                    feedBackAdapter.notifyDataSetChanged();
                }else if (feedBackListEnerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                    // Closes the host activity after posting LoginBus, so the user leaves this
                    // screen once the login has expired.
                    getActivity().finish();
                }else {
                    // A rejected page is rolled back like a network error, so the next load-more
                    // asks for it again.
                    if (page>1){
                        page--;
                    }
                    Toast.makeText(getActivity(),feedBackListEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setFeedBackAdapter(){
        feedBackAdapter=new FeedBackAdapter(arrayList,getActivity());
        feedbacklist.setAdapter(feedBackAdapter);
    }

}
