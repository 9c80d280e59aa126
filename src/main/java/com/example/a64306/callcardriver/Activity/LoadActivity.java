/*
 * Splash screen that decides where the app starts. On API 21 and above it draws under transparent
 * system bars, then requests location, phone state, storage and camera permissions. The
 * hasPermission callback goes on to routing and noPermission finishes the screen. After 3000 ms,
 * routing sends a user with no stored CityName to CityListActivity and a login flag of -1 or 0 to
 * LoginActivity. Otherwise it chains getUserInfo and then getDriverInfo with the saved token,
 * filling Constant before opening MainActivity.
 */
package com.example.a64306.callcardriver.Activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.DriverInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.AiliPushSet;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LoadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status and navigation bar colours need API 21, so older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.load_layout);
        // The routing delay starts only from the permission callback, so nothing navigates until
        // the request resolves.
        XXPermissions.with(this)
                // 申请多个权限
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll is ignored: whenever this callback fires, routing starts after a
                        // 3000 ms delay.
                        turnTo(3000l);
                    }


                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        finish();
                    }
                });

    }

    public void turnTo(Long time) {
        // new Handler() binds to the looper of the calling thread, and the Runnable runs there
        // after time milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The city check comes first, so a user with no stored city goes to city selection
                // even when logged in.
                if (PreferencesUtils.getString(LoadActivity.this, "CityName") == null) {
                    Intent intent = new Intent();
                    intent.setClass(LoadActivity.this, CityListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    int login = PreferencesUtils.getInt(LoadActivity.this, "login");
                    // Only 0 and -1 count as logged out. Any other value, such as the 1 that
                    // LoginActivity writes on success, goes on to fetch the profile.
                    if (login == -1 || login == 0) {
                        Intent intent = new Intent();
                        intent.setClass(LoadActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        getUserInfo();
                    }
                }
            }
        }, time);
    }

    private void getUserInfo() {
        String token = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "User/GetUserInfo";
        // The token goes in the accessToken header; the URL carries no parameters.
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadActivity.this.finish();
                Toast.makeText(LoadActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                UserInfoEnerty userInfoEnerty = JSON.parseObject(response, UserInfoEnerty.class);
                // Status 1 stores the profile in Constant before the push setup and the driver
                // request run. Status -1 sets the login flag to 0, so the next launch goes
                // straight to login. Any other status shows the message and closes the app's entry
                // screen.
                if (userInfoEnerty.getStatus() == 1) {
                    Constant.userInfoEnerty = userInfoEnerty;
                    AiliPushSet.serPushAccount();
                    getDriverInfo();
                } else if (userInfoEnerty.getStatus() == -1) {
                    PreferencesUtils.putInt(LoadActivity.this, "login", 0);
                    Intent intent = new Intent();
                    intent.setClass(LoadActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoadActivity.this, userInfoEnerty.getMsg(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Second step of the chain, reached only after getUserInfo returns status 1. It reads the
     * token back from preferences instead of taking it as a parameter.
     */
    private void getDriverInfo() {
        String token = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "Driver/GetDriverInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LoadActivity.this.finish();
                Toast.makeText(LoadActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                DriverInfoEnerty enerty = JSON.parseObject(response, DriverInfoEnerty.class);
                // MainActivity opens only after both the user and the driver entities are in
                // Constant.
                if (enerty.getStatus() == 1) {
                    Constant.driverInfoEnerty = enerty;

                    Intent intent = new Intent();
                    intent.setClass(LoadActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (enerty.getStatus() == -1) {
                    // Same handling as in getUserInfo: the login flag is reset so later launches
                    // skip the profile fetch until the user signs in again.
                    PreferencesUtils.putInt(LoadActivity.this, "login", 0);
                    Intent intent = new Intent();
                    intent.setClass(LoadActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoadActivity.this, enerty.getMsg(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
}
