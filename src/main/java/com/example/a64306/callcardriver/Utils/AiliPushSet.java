/*
 * Binds the push service held by MainApplication to the logged-in user's mobile number as its
 * account. The result, or the error code and message, is only logged. It does nothing while
 * pushService is null, and Constant.userInfoEnerty must be filled before it is called.
 */
package com.example.a64306.callcardriver.Utils;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.example.a64306.callcardriver.MyAppliction.MainApplication;

/**
 * 绑定手机号为推送账号
 */

public class AiliPushSet {
    public static void serPushAccount(){
        if (MainApplication.pushService!=null){
            MainApplication.pushService.bindAccount(Constant.userInfoEnerty.getUserInfo().getMobile(), new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("PushAccount", "PushAccount cloudchannel success");
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("PushAccount", "PushAccount cloudchannel failed -- errorcode:" + errorCode
                            + " -- errorMessage:" + errorMessage);
                }
            });
        }
    }
}
