/*
 * Shows a paged list of FAQ entries fetched from the server's Answer/GetList endpoint, and opens
 * FAQContent for the tapped entry. onCreateView inflates the layout, wires the list and its
 * Loadmore listener, and binds the adapter to arrayList. Page 1 is requested only when no entries
 * are held yet. Later pages are requested from the load-more listener, which reads the page, total
 * and finish fields that getAfqList's callbacks update. The adapter reads arrayList directly, so
 * appending to it and calling notifyDataSetChanged is enough to show new entries.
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
import com.example.a64306.callcardriver.Activity.FAQContent;
import com.example.a64306.callcardriver.Adapter.FAQAdapter;
import com.example.a64306.callcardriver.JsonEnerty.AFQListEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PageUtils;
import com.example.a64306.callcardriver.Views.Loadmore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DriverFaq extends Fragment {

    View view;
    ListView afqlist;
    Loadmore loadmore;
    FAQAdapter FAQAdapter;

    /**
     * Page sent in the next request. It starts at 1, is raised before a load-more request, and is
     * lowered again if that request fails.
     */
    int page = 1;
    ArrayList<AFQListEnerty.ListBean> arrayList = new ArrayList<>();
    /**
     * Stays false from the start of a request until its callback runs, so the load-more listener
     * cannot send a second request while a page is still loading.
     */
    boolean finish = true;
    /**
     * Value from the last successful response, which the load-more listener passes to
     * PageUtils.getPage.
     */
    int total = 0;

    public static DriverFaq instance(){
        return new DriverFaq();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.afqlist_layout,null);
        FindView();
        setAfqAdapter();
        // A view made again for the same fragment shows the entries already loaded.
        if(arrayList.isEmpty()){
            getAfqList();
        }
        return view;
    }

    private void FindView() {
        loadmore = new Loadmore();
        afqlist = (ListView) view.findViewById(R.id.afqlist);
        afqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes arrayList directly, since the adapter shows the same entries in
                // the same order.
                intent.putExtra("id",arrayList.get(position).getID());
                intent.setClass(getActivity(), FAQContent.class);
                startActivity(intent);
            }
        });
        loadmore.loadmore(afqlist);
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                if(finish){
                    // For example, with page at 2, page 3 is requested only when
                    // PageUtils.getPage(total) returns 3 or more; otherwise a toast is shown and
                    // page stays at 2.
                    if(PageUtils.getPage(total) > page) {
                        page ++;
                        getAfqList();
                    }else{
                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
    }

    private void setAfqAdapter() {
        FAQAdapter = new FAQAdapter(arrayList,getActivity());
        afqlist.setAdapter(FAQAdapter);
    }

    private void getAfqList() {
        finish = false;
        // Every request from this screen uses types=2 and a page size of 10.
        String url = Constant.url + "Answer/GetList?types=2&page="+page +"&pageSize=10";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                finish = true;
                // Undoing the raise made by the load-more listener means the next scroll asks for
                // the same page again.
                if(page != 0){
                    page --;
                }
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                finish = true;
                AFQListEnerty enerty = JSON.parseObject(response,AFQListEnerty.class);
                if(enerty.getStatus() == 1){
                    total = enerty.getTotal();
                    // Entries are appended rather than replaced, so each page extends what earlier
                    // pages loaded.
                    arrayList.addAll(enerty.getList());
                    FAQAdapter.notifyDataSetChanged();
                }else{
                    if(page != 0){
                        page --;
                    }
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
