/*
 * Hands navigation off to an installed map app. openTencent and openGaoDeMap each check for their
 * app's package with checkMapAppsIsExist. They then fire an ACTION_VIEW intent whose URI carries
 * the destination coordinates and name, or show a toast when the app is missing.
 */
package com.example.a64306.callcardriver.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

/**
 * 外部导航
 */

public class OpenMap {
    /**
     * 打开 腾讯地图并且进行地点间的导航
     */
    public static void openTencent(Context mContext, double lat, double lon, String name) {
        if (checkMapAppsIsExist(mContext, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder mYTRoutUrl = new StringBuilder();
            mYTRoutUrl.append("qqmap://map/routeplan?type=drive&from=");
            // The start point is labelled "My location" in both map schemes.
            mYTRoutUrl.append("我的位置");
            mYTRoutUrl.append("&fromcoord=");
            mYTRoutUrl.append("0,0");
            mYTRoutUrl.append("&to=");
            mYTRoutUrl.append(name);
            mYTRoutUrl.append("&tocoord=");
            // The tocoord value is written as latitude first, then longitude.
            mYTRoutUrl.append(lat);
            mYTRoutUrl.append(",");
            mYTRoutUrl.append(lon);
            mYTRoutUrl.append("&policy=1&referer=myapp");
            intent.setData(Uri.parse(mYTRoutUrl.toString()));
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "腾讯地图未安装", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 打开 高德地图并且进行地点间的导航
     */
    public static void openGaoDeMap(Context mContext, double lat, double lon, String name) {
        if (checkMapAppsIsExist(mContext, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage limits the intent to that app, so no other handler is offered.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            StringBuilder mYTRoutUrl = new StringBuilder();
            mYTRoutUrl.append("androidamap://route?sourceApplication=");
            mYTRoutUrl.append("2131623976");
            mYTRoutUrl.append("&sname=");
            mYTRoutUrl.append("我的位置");
            mYTRoutUrl.append("&dlat=");
            mYTRoutUrl.append(lat);
            mYTRoutUrl.append("&dlon=");
            mYTRoutUrl.append(lon);
            mYTRoutUrl.append("&dname=");
            mYTRoutUrl.append(name);
            mYTRoutUrl.append("&dev=0&m=0&t=1");
            intent.setData(android.net.Uri.parse(mYTRoutUrl.toString()));
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "高德地图未安装", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName 应用包名
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        // getPackageInfo throws when the package is not installed; catching Exception turns that,
        // and any other failure, into false.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        return packageInfo != null;
    }
}
