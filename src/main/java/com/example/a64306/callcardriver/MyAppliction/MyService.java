/*
 * Runs a 60-second countdown on the verification-code button held in the static timebutton field.
 * The timer starts only in onCreate, so starting the service again while it runs does not restart
 * it. Each tick shows the seconds left and keeps the button disabled. onFinish restores the label,
 * colour and enabled state and stops the service.
 */
package com.example.a64306.callcardriver.MyAppliction;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Button;

/**
 * 验证码倒计时
 */

public class MyService extends Service {
    private static final String TAG = "MyService";
    /**
     * Static so the countdown can reach a button it does not own; while it is null, ticks and
     * finish skip the UI changes.
     */
    public static Button timebutton;
    private CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, e.g. 59,400 ms left shows as 59.
            String time=String.valueOf((int) (millisUntilFinished/1000));
            if (timebutton!=null){
                timebutton.setText(time+"秒后获取");
                timebutton.setBackgroundColor(Color.parseColor("#ABEBC6"));
                timebutton.setEnabled(false);
            }


        }

        @Override
        public void onFinish() {
            if (timebutton!=null){
                timebutton.setText("获取验证码");
                timebutton.setBackgroundColor(Color.parseColor("#62B615"));
                timebutton.setEnabled(true);
            }
            MyService.this.stopSelf();

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "--------->onCreate: " );
        countDownTimer.start();


    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "--------->onStart: " );

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "--------->onStartCommand: " );
        return super.onStartCommand(intent, flags, startId);


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "--------->onDestroy: " );
        super.onDestroy();
        countDownTimer.cancel();
        // Calling onFinish by hand re-enables the button when the service is stopped before the
        // countdown ends.
        countDownTimer.onFinish();
    }
}
