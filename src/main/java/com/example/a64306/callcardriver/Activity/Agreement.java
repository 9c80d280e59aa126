/*
 * Screen that downloads the registration agreement from the server and shows its title and body as
 * formatted text. onCreate sets the layout, reads the "id" extra (default 1), wires the toolbar in
 * FindView, then starts the request in getDetails. The response is parsed with fastjson into a
 * DeatilEnerty. A status of 1 fills the two text views; any other status shows the server's
 * message, and a network failure shows a generic error string.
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

public class Agreement extends AppCompatActivity {

    Toolbar mytollbar;
    TextView title, titles, content;
    int id;
    DeatilEnerty deatilEnerty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afqcontent_layout);
        id = getIntent().getIntExtra("id", 1);
        // FindView must run before getDetails so that titles and content are already bound when
        // the asynchronous callback writes to them.
        FindView();
        getDetails();
    }

    private void FindView() {
        titles = (TextView) findViewById(R.id.titles);
        content = (TextView) findViewById(R.id.content);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("注册协议");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       finish();
                                                   }
                                               }
        );
    }

    private void getDetails() {
        // The endpoint is a fixed path appended to the shared base URL; no parameters are sent.
        String url = Constant.url + "Page/UserAgreement";
        OkHttpUtils.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Agreement.this, R.string.intenterror, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        deatilEnerty = JSON.parseObject(response, DeatilEnerty.class);
                        // Only status 1 counts as success; every other value, including negative
                        // ones, falls through to showing the server's msg.
                        if (deatilEnerty.getStatus() == 1) {
                            // Html.fromHtml renders the server's markup as styled text, so tags in
                            // name and contents are not shown literally.
                            titles.setText(Html.fromHtml(deatilEnerty.getInfo().getName()));
                            content.setText(Html.fromHtml(deatilEnerty.getInfo().getContents()));
                        } else {
                            Toast.makeText(Agreement.this, deatilEnerty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
