/*
 * Shows the payment-succeeded screen and, as it opens, refreshes the shared driver and user
 * profiles from the server. onCreate fires two independent authenticated GET requests, one for
 * driver info and one for user info, then binds the toolbar and button. Each response is parsed
 * with fastjson and branched on its status. Status 1 replaces the matching object held in
 * Constant. Status -1 signals an expired login. Any other status shows the server's message. Both
 * the back arrow and the submit button simply close the screen.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.DriverInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends AppCompatActivity {


    Toolbar mytollbar;
    TextView title;
    Button submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysucc_layout);

        // Both requests are asynchronous, so FindView runs before either response arrives; the
        // order of these three calls does not change the outcome.
        getDriverInfo();
        getmoney();
        FindView();
    }

    private void FindView() {
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);

        title.setText("支付成功");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends a GET to Driver/GetDriverInfo with the stored "token" preference as the accessToken
     * header. The parsed reply decides whether the shared driver profile is updated, the session
     * is ended, or an error is shown.
     */
    private void getDriverInfo() {
        String accessToken = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "Driver/GetDriverInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", accessToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PaySuccessActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                DriverInfoEnerty driverInfoEnerty = JSON.parseObject(s, DriverInfoEnerty.class);
                // Status 1 swaps the whole shared driver object, so screens that later read
                // Constant.driverInfoEnerty, such as RegisterSuccessActivity and SepositActivity,
                // see the fresh deposit status and amount.
                if (driverInfoEnerty.getStatus() == 1) {
                    Constant.driverInfoEnerty = driverInfoEnerty;
                } else if (driverInfoEnerty.getStatus() == -1) {
                    Toast.makeText(PaySuccessActivity.this, "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                    finish();
                } else {
                    Toast.makeText(PaySuccessActivity.this, driverInfoEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow as getDriverInfo, but against User/GetUserInfo, and it fills
     * Constant.userInfoEnerty. Either request can end this activity on -1, so LoginBus may be
     * posted twice.
     */
    private void getmoney() {
        String accessToken = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "User/GetUserInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", accessToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PaySuccessActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                UserInfoEnerty userInfoEnerty = JSON.parseObject(s, UserInfoEnerty.class);
                if (userInfoEnerty.getStatus() == 1) {
                    // This stored user object is the one SepositActivity later edits in place
                    // after a deposit refund.
                    Constant.userInfoEnerty = userInfoEnerty;
                } else if (userInfoEnerty.getStatus() == -1) {
                    Toast.makeText(PaySuccessActivity.this, "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                    finish();
                } else {
                    Toast.makeText(PaySuccessActivity.this, userInfoEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
