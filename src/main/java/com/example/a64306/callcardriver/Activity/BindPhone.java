/*
 * Screen that binds a new mobile number to the logged-in user in two server calls. The first call
 * sends an SMS code, and the second submits the number together with that code. onClick validates
 * the input first: the number must be non-empty, then pass MyPattern.PhoneCheck, and for submit
 * the code must also be non-empty. Only then is setGetcode or BindPhone called. The get-code
 * button is stored in the static MyService.timebutton, and MyService is started once the server
 * confirms the SMS was sent. On a successful bind, the shared cached user info is updated, the
 * push account is set again, and the screen closes. A status of -1 means the login has expired,
 * and a LoginBus(true) is posted on EventBus.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.MyAppliction.MyService;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.AiliPushSet;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.MyPattern;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号
 */

public class BindPhone extends AppCompatActivity implements View.OnClickListener {
    EditText phonenumber, code;
    Button getcode, submit;
    TextView title;
    Toolbar mytollbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone);
        FindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown keeps no closed screen's button.
        if (MyService.timebutton == getcode) {
            MyService.timebutton = null;
        }
    }

    private void FindView() {
        phonenumber = (EditText) findViewById(R.id.phonenumber);
        code = (EditText) findViewById(R.id.code);
        getcode = (Button) findViewById(R.id.getcode);
        // Places this screen's button in a static field that MyService can read. onDestroy clears
        // the field only if it still holds this button, so a newer screen's button is left in
        // place.
        MyService.timebutton = getcode;
        getcode.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("绑定手机号");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       finish();
                                                   }
                                               }
        );
    }

    //发送短信给手机号
    private void setGetcode(String phone) {
        // The agent ID stored in preferences is sent with the request, and types=1 is passed as a
        // fixed value.
        final int agent = PreferencesUtils.getInt(this, "AgentID");
        // The values are joined straight into the query string; by this point onClick has already
        // checked the number's format.
        String url = Constant.url + "User/SendSmsCode?mobile=" + phone + "&agentId=" + agent + "&types=1";
        OkHttpUtils.post().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(BindPhone.this, R.string.intenterror, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response, SuccessEnerty.class);
                        if (successEnerty.getStatus() == 1) {
                            Toast.makeText(BindPhone.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                            // MyService is started only after the server reports status 1; a
                            // failed send shows the message and leaves the service alone.
                            Intent intent = new Intent(BindPhone.this, MyService.class);
                            startService(intent);
                        } else {
                            Toast.makeText(BindPhone.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //    绑定手机
    private void BindPhone(final String Mobile, String code) {
        String url = Constant.url + "User/UpdateMobile?Mobile=" + Mobile + "&Code=" + code;
        // The stored login token is sent in the accessToken header; the server's -1 status below
        // is treated as an expired token.
        String token = PreferencesUtils.getString(this, "token");
        OkHttpUtils.post().url(url)
                .addHeader("accessToken", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(BindPhone.this, R.string.intenterror, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response, SuccessEnerty.class);
                        if (successEnerty.getStatus() == 1) {
                            // This updates the shared static user info directly, so other code
                            // reading Constant.userInfoEnerty sees the new number without fetching
                            // it again.
                            Constant.userInfoEnerty.getUserInfo().setMobile(Mobile);
                            AiliPushSet.serPushAccount();
                            finish();
                            // finish() only schedules the close, so this toast still shows after
                            // it.
                            Toast.makeText(BindPhone.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                        } else if (successEnerty.getStatus() == -1) {
                            Toast.makeText(BindPhone.this, "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                            // Posting LoginBus(true) hands the expired login to whichever EventBus
                            // subscriber handles LoginBus. This screen stays open.
                            EventBus.getDefault().post(new LoginBus(true));
                        } else {
                            Toast.makeText(BindPhone.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                // The emptiness check trims spaces, so an input of only spaces such as "   " gets
                // the enter-number prompt. PhoneCheck, however, receives the untrimmed text.
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(BindPhone.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else {
                    if (MyPattern.PhoneCheck(phonenumber.getText().toString()))
                        setGetcode(phonenumber.getText().toString());
                    else
                        Toast.makeText(BindPhone.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.submit:
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(BindPhone.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The checks run in order (number present, number valid, code present), so
                    // only the first problem is reported.
                    if (MyPattern.PhoneCheck(phonenumber.getText().toString())) {
                        if (code.getText().toString().trim().isEmpty()) {
                            Toast.makeText(BindPhone.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        } else {
                            BindPhone(phonenumber.getText().toString(), code.getText().toString());
                        }
                    } else {
                        Toast.makeText(BindPhone.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }
    }
}
