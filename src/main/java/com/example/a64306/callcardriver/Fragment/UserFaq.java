/*
 * Shows a paged FAQ list and opens FAQContent for the tapped entry. onCreateView builds the list
 * and adapter over the long-lived arrayList, then fetches page 1 only if nothing is loaded yet.
 * When the Loadmore helper reports that the end of the list was reached, the next page is
 * requested, as long as no request is pending and the page count from PageUtils for the last total
 * is larger. Replies are appended to arrayList and the adapter is refreshed. On failure the page
 * counter is rolled back so the same page is asked for again.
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

public class UserFaq extends Fragment {

    ListView afqlist;
    View view;
    FAQAdapter FAQAdapter;
    Loadmore loadmore;
    /**
     * Number of the last page requested, starting at 1.
     */
    int page = 1;
    ArrayList<AFQListEnerty.ListBean> arrayList = new ArrayList<>();
    /**
     * False from the moment a request is sent until its reply or error comes back.
     */
    boolean finish = true;
    /**
     * Entry count from the last successful reply; PageUtils turns it into a page count.
     */
    int total=0;

    public static UserFaq instance() {
        return new UserFaq();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.afqlist_layout, null);
        FindView();
        setAfqAdapter();
        // A view made again for the same fragment shows the entries already loaded.
        if (arrayList.isEmpty())
            getAfqList();
        return view;
    }

    private void FindView() {
        loadmore = new Loadmore();
        afqlist = (ListView) view.findViewById(R.id.afqlist);
        loadmore.loadmore(afqlist);
        afqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // FAQContent receives the entry's ID under the "id" extra.
                intent.putExtra("id", arrayList.get(position).getID());
                intent.setClass(getActivity(), FAQContent.class);
                startActivity(intent);
            }
        });
        loadmore.setMyPopwindowswListener(new Loadmore.LoadmoreList() {
            @Override
            public void loadmore() {
                // Nothing is done while a request is pending.
                if (!finish)
                    return;
                // If PageUtils reports 3 pages and page is already 3, nothing is fetched and a
                // toast is shown instead.
                if (PageUtils.getPage(total) > page) {
                    page++;
                    getAfqList();
                } else
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setAfqAdapter() {
        FAQAdapter = new FAQAdapter(arrayList, getActivity());
        afqlist.setAdapter(FAQAdapter);
    }

    private void getAfqList() {
        // Cleared before sending, so load-more events that arrive meanwhile are ignored.
        finish = false;
        // Asks for ten entries of type 1 on the current page.
        String url = Constant.url + "Answer/GetList?types=1&page=" + page + "&pageSize=10";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The user left the screen before the reply: there is nothing to show it on.
                        if (getActivity() == null) return;
                        finish = true;
                        // Moves back to the page that last loaded, so the next scroll asks for the
                        // failed page again; a failure while on page 3 returns page to 2.
                        if (page != 0)
                            page--;
                        Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        finish = true;
                        // Status 1 means success: total is updated and the new entries are added
                        // after the existing ones. Any other status rolls back the page and shows
                        // the server's message.
                        AFQListEnerty afqListEnerty = JSON.parseObject(response, AFQListEnerty.class);
                        if (afqListEnerty.getStatus() == 1) {
                            total=afqListEnerty.getTotal();
                            arrayList.addAll(afqListEnerty.getList());
                            FAQAdapter.notifyDataSetChanged();
                        } else {
                            if (page != 0)
                                page--;
                            Toast.makeText(getActivity(), afqListEnerty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
