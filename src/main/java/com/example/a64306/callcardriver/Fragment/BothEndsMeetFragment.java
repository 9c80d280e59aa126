/*
 * Shows the driver's money records as a paged list from Driver/GetMoneyList, ten entries per
 * request, with the stored token sent in the accessToken header. onCreateView builds the list and
 * its BillAdapter over arrayList, then asks for page 1. The Loadmore helper's callback fetches
 * each later page and appends it. page, total and finish are shared between the load-more listener
 * and the request callbacks, and the callbacks roll page back when a request fails. Tapping a row
 * opens either its order or the record's own detail screen, chosen by the row's type.
 */
package com.example.a64306.callcardriver.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.BothEndsMeetActivity;
import com.example.a64306.callcardriver.Activity.OrderInfoActivity;
import com.example.a64306.callcardriver.Adapter.BillAdapter;
import com.example.a64306.callcardriver.JsonEnerty.BillEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PageUtils;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.Loadmore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class BothEndsMeetFragment extends Fragment{

    View view;
    private ListView list;
    BillAdapter billAdapter;
    /**
     * Rows shown by the list. setBillAdapter hands this list to BillAdapter, and each successful
     * reply adds to it before calling notifyDataSetChanged.
     */
    ArrayList<BillEnerty.ListBean>arrayList=new ArrayList<>();
    /**
     * One-based number of the last page requested. Load-more raises it before asking, and the
     * failure paths lower it again.
     */
    int page=1;
    /**
     * Load-more only proceeds while this is true. getBillList clears it and both request
     * callbacks set it back to true.
     */
    boolean finish=true;
    /**
     * Total reported by the last successful reply. PageUtils.getPage turns it into the page count
     * that limits load-more.
     */
    int total=0;
    private Loadmore loadmore;

    public static BothEndsMeetFragment instance(){
        return new BothEndsMeetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.bothendmeet_layout,null);
        FindView();
        // The adapter is set before the first request so that billAdapter exists when the reply
        // calls notifyDataSetChanged.
        setBillAdapter();
        getBillList(0);
        return view;
    }

    private void FindView() {
        loadmore=new Loadmore();
        list=(ListView)view.findViewById(R.id.list);
        loadmore.loadmore(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // Type 2 rows are orders and open by order number; every other type opens by
                // record ID. The position indexes arrayList, the same list the adapter shows.
                if(arrayList.get(position).getTypes()==2){
                    intent.setClass(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("orderNumber",arrayList.get(position).getOrderNumber());
                    getActivity().startActivity(intent);
                }else {
                    intent.setClass(getActivity(), BothEndsMeetActivity.class);
                    intent.putExtra("id", arrayList.get(position).getID());
                    getActivity().startActivity(intent);
                }
            }
        });
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if(finish){
                    // Example: with a page count of 3 and page 2, page becomes 3 and that page is
                    // appended. At page 3 only the toast appears.
                    if(PageUtils.getPage(total)>page){
                        page++;
                        getBillList(0);
                    }else {
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void getBillList(final int type){
        finish=false;
        String token=PreferencesUtils.getString(getActivity(),"token");
        String url= Constant.url+"Driver/GetMoneyList?page="+page+"&pageSize="+10;
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                finish=true;
                // Undoes the load-more increment, so after page 3 fails the next scroll asks for
                // page 3 again.
                if(page!=0){
                    page--;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                finish=true;
                BillEnerty billEnerty= JSON.parseObject(response,BillEnerty.class);
                if(billEnerty.getStatus()==1){
                    total=billEnerty.getTotal();
                    // Type 1 replaces the rows. Any other type, including the 0 passed by every
                    // call here, appends the new page.
                    if(type==1){
                        arrayList.clear();
                    }
                    arrayList.addAll(billEnerty.getList());
                    billAdapter.notifyDataSetChanged();
                }else {
                    // A reply with any status other than 1 also undoes the increment and shows the
                    // server's message.
                    if(page!=0){
                        page--;
                    }
                    Toast.makeText(getActivity(),billEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setBillAdapter() {
        billAdapter=new BillAdapter(arrayList,getActivity());
        list.setAdapter(billAdapter);
    }
}
