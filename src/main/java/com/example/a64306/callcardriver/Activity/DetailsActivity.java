/*
 * Shows one text page chosen by the integer "id" extra. onCreate reads the extra and binds the
 * views, setting the toolbar title from the id. getDetails then fetches the page from the server
 * and fills the title and body views with the HTML-rendered reply. The id is kept in a field so
 * both steps use the same value, and binding must come first because the response callback writes
 * into the bound TextViews.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.DeatilEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DetailsActivity extends AppCompatActivity {
    TextView titles,content;
    Toolbar mytollbar;
    TextView title;
    DeatilEnerty deatilEnerty;
    int id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afqcontent_layout);
        // A missing extra falls back to 1, so the screen then shows the terms-of-service page.
        id = getIntent().getIntExtra("id",1);
        FindView();
        getDetails();
    }

    private void FindView() {
        titles = (TextView) findViewById(R.id.titles);
        content = (TextView) findViewById(R.id.content);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        // Ids 1, 2 and 3 pick the terms-of-service, privacy-policy and driver-agreement titles;
        // any other id leaves the title as the layout sets it.
        if(id==1){
            title.setText("服务条款");
        }else if(id==2){
            title.setText("隐私政策");
        }else if(id==3){
            title.setText("司机协议");
        }
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void getDetails() {
        // With id 2 the request goes to Constant.url followed by "Page/GetDetails?ID=2".
        String url= Constant.url+"Page/GetDetails?ID="+id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(DetailsActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                deatilEnerty = JSON.parseObject(response, DeatilEnerty.class);
                // Only status 1 counts as success; any other status shows the server's msg text as
                // a long toast instead of filling the views.
                if (deatilEnerty.getStatus() == 1) {
                    titles.setText(Html.fromHtml(deatilEnerty.getInfo().getName()));
                    content.setText(Html.fromHtml(deatilEnerty.getInfo().getContents()));
                }else {
                    Toast.makeText(DetailsActivity.this,deatilEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
