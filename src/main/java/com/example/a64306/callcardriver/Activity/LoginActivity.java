/*
 * Signs a driver in with phone and password, then loads profile data before opening the main
 * screen. Submit checks that both fields are non-empty and calls Login. On status 1, Login saves
 * the phone and token and chains getUserInfo with the returned token, which then calls
 * getDriverInfo with the token read back from preferences. Each success stores its entity in
 * Constant, and only a status 1 driver reply starts MainActivity, sets the login flag to 1 and
 * finishes this screen. The spinner covers Login and getUserInfo but not getDriverInfo.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.net.Uri;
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
import com.example.a64306.callcardriver.JsonEnerty.DriverInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.LoginEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.AiliPushSet;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText phonenumber, password;
    Button submit;
    TextView register, forget;
    /**
     * loginEnerty and userInfoEnerty are overwritten by each response and read only inside the
     * callback that set them.
     */
    LoginEnerty loginEnerty;
    KProgressHUD hud;
    Toolbar mytollbar;
    TextView title;
    UserInfoEnerty userInfoEnerty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("登陆中");
        FindView();
    }

    private void FindView() {
        phonenumber = findViewById(R.id.phonenumber);
        password = findViewById(R.id.password);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        register = findViewById(R.id.register);
        register.setOnClickListener(this);
        forget = findViewById(R.id.forget);
        forget.setOnClickListener(this);
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("用户登录");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The key "uername" must match the one Login writes. It restores the last successfully
        // used phone, and the password field gets whatever is stored under "password", which Login
        // sets to empty on success.
        String uername = PreferencesUtils.getString(this, "uername");
        if (uername != null && uername.length() != 0) {
            String password=PreferencesUtils.getString(this,"password");
            phonenumber.setText(uername);
            this.password.setText(password);
        }
    }

    private void Login(final String phone, final String password) {
        hud.show();
        // The phone is percent-encoded into the query; the password travels as a form field in the
        // body.
        String url = Constant.url + "User/Login?mobile=" + Uri.encode(phone);
        OkHttpUtils.post().url(url).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                hud.dismiss();
                Toast.makeText(LoginActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                loginEnerty = JSON.parseObject(response, LoginEnerty.class);
                // On status 1 the spinner stays up, and getUserInfo's callbacks dismiss it.
                if (loginEnerty.getStatus() == 1) {
                    PreferencesUtils.putString(LoginActivity.this,"uername",phone);
                    // The password is not kept on the device: the token serves, and one kept before is cleared.
                    PreferencesUtils.putString(LoginActivity.this,"password","");
                    // The token must be saved before getUserInfo runs, because getDriverInfo reads
                    // it back from preferences rather than receiving it.
                    PreferencesUtils.putString(LoginActivity.this,"token",loginEnerty.getToken());
                    getUserInfo(loginEnerty.getToken());
                } else {
                    hud.dismiss();
                    Toast.makeText(LoginActivity.this, loginEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uses the token passed in from Login instead of reading preferences.
     */
    private void getUserInfo(final String token) {
        String url = Constant.url + "User/GetUserInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                hud.dismiss();
                Toast.makeText(LoginActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                hud.dismiss();
                userInfoEnerty = JSON.parseObject(response, UserInfoEnerty.class);
                if (userInfoEnerty.getStatus() == 1) {
                    Constant.userInfoEnerty = userInfoEnerty;
                    AiliPushSet.serPushAccount();
                    getDriverInfo();
                } else {
                    Toast.makeText(LoginActivity.this, userInfoEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * No spinner is shown during this call, and a network failure only shows a toast and leaves
     * the screen open.
     */
    private void getDriverInfo() {
        String token = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "Driver/GetDriverInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(LoginActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                DriverInfoEnerty enerty=JSON.parseObject(response, DriverInfoEnerty.class);
                if (enerty.getStatus()==1){
                    Constant.driverInfoEnerty=enerty;
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // LoadActivity checks this flag at the next launch to skip the login screen.
                    // It is written after startActivity and before finish.
                    PreferencesUtils.putInt(LoginActivity.this,"login",1);
                    finish();
                }else if (enerty.getStatus()==-1){
                    Toast.makeText(LoginActivity.this, "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else {
                    Toast.makeText(LoginActivity.this,enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        Intent  intent=new Intent();
        switch (v.getId()) {
            case R.id.submit:
                // Unlike in ForgetPasswordActivity, these checks do not trim, so a phone number
                // made only of spaces passes and is sent to the server.
                if (phonenumber.getText().toString().isEmpty()){
                    Toast.makeText(LoginActivity.this,"手机号码不能为空",Toast.LENGTH_LONG).show();
                    break;
                }else if (password.getText().toString().isEmpty()){
                    Toast.makeText(LoginActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
                    break;
                }else {
                    Login(phonenumber.getText().toString(),password.getText().toString());
                }
                break;
            // Register and forget start their screens without finishing, so this screen stays on
            // the back stack beneath them.
            case R.id.register:
                intent.setClass(this,Register.class);
                startActivity(intent);
                break;
            case R.id.forget:
                intent.setClass(this,ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
