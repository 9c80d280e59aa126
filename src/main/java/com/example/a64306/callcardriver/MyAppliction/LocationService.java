/*
 * Runs a background service that asks the Tencent location SDK for a fix about every 30 seconds
 * and uploads each successful fix to the driver location endpoint. onCreate registers this service
 * as the listener, onLocationChanged passes good fixes to postLocation, and onDestroy unregisters
 * it. postLocation reads the saved token from preferences and posts the address, longitude and
 * latitude as query parameters. A response status of -1 stops the service, which in turn removes
 * the updates.
 */
package com.example.a64306.callcardriver.MyAppliction;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 定位服务
 */

public class LocationService extends Service implements TencentLocationListener {
    private TencentLocationManager mLocationManager;


    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = TencentLocationManager.getInstance(this);
        // The interval is in milliseconds, so 30000 asks for one update about every 30 seconds.
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(30000).setAllowGPS(true).setQQ("10001").setRequestLevel(3);
        // Passing the main looper makes onLocationChanged run on the main thread.
        mLocationManager.requestLocationUpdates(request, this, this.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the manager would keep calling back into a destroyed service.
        mLocationManager.removeUpdates(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

        if (error==TencentLocation.ERROR_OK){
            postLocation(tencentLocation.getAddress(),tencentLocation.getLongitude(),tencentLocation.getLatitude());
        }else {
            // Failed fixes are only logged, so nothing is posted for that interval.
            Log.i("location","fail");
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
    private void postLocation(String Location,double Longitude,double Latitude){
        Log.i("postlocation","start");
        // Only the address goes through Uri.encode, since it can hold spaces or non-ASCII text;
        // the coordinates are appended as plain doubles.
        String url=Constant.url+"Driver/UpdateDriverLocation?Location="+Uri.encode(Location)+"&Longitude="+Longitude+"&Latitude="+Latitude;
       String token= PreferencesUtils.getString(this,"token");
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("postlocation",e.toString());
            }

            @Override
            public void onResponse(String response) {
               SuccessEnerty successEnerty= JSON.parseObject(response,SuccessEnerty.class);
               // A status of -1 ends the service, and onDestroy then stops the location updates.
               if (successEnerty.getStatus()==-1){
                   stopSelf();
               }
            }
        });
    }
}
