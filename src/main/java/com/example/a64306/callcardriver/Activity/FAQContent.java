/*
 * Displays one FAQ answer. onCreate takes the answer id as a string extra and binds the views
 * under a fixed "question details" toolbar title. getFaq then requests the answer and writes its
 * HTML-rendered title and contents into the two text views. Views are bound before the request so
 * the callback has targets to fill.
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
import com.example.a64306.callcardriver.JsonEnerty.FAQEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FAQContent extends AppCompatActivity {
    TextView titles,content;
    Toolbar mytollbar;
    TextView title;
    String id;
    FAQEnerty faqEnerty;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afqcontent_layout);
        // Read as a String, not an int; when the extra is absent this is null, and string
        // concatenation makes the URL end in "ID=null".
        id=getIntent().getStringExtra("id");
        FindView();
        getFaq();
    }

    private void FindView() {
        titles = (TextView) findViewById(R.id.titles);
        content = (TextView) findViewById(R.id.content);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("问题详情");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void getFaq() {
        // For id "7" the request goes to Constant.url followed by "Answer/GetDetails?ID=7".
        String url= Constant.url+"Answer/GetDetails?ID="+id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(FAQContent.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                faqEnerty = JSON.parseObject(response, FAQEnerty.class);
                // Status 1 is success; otherwise the server's msg is shown as a long toast and the
                // views keep their layout text.
                if (faqEnerty.getStatus() == 1) {
                    titles.setText(Html.fromHtml(faqEnerty.getInfo().getTitle()));
                    content.setText(Html.fromHtml(faqEnerty.getInfo().getContents()));
                }else {
                    Toast.makeText(FAQContent.this,faqEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
