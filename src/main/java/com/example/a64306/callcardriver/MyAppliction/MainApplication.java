/*
 * Application subclass that creates one push service object at startup and keeps it in a static
 * field for other code to use.
 */
package com.example.a64306.callcardriver.MyAppliction;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * 应用入口（清单里的 application）。pushService 供 AiliPushSet 绑定推送账号。
 */
public class MainApplication extends Application {
    public static CloudPushService pushService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate, so pushService stays null until the application has started.
        pushService = new CloudPushService();
    }
}
