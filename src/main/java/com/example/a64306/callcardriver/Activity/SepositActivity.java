/*
 * Handles the driver's security deposit, either paying it or withdrawing it. The amount comes from
 * the shared driver profile. An intent extra type of 1 switches the button to withdraw mode;
 * otherwise the button opens a PayPop where the user picks Alipay or WeChat. Each payment route
 * first asks the server for signed order data. WeChat data becomes a PayReq sent through the
 * IWXAPI built in onCreate. Alipay's payV2 runs on a worker thread, and its result is passed
 * through the Handler back to the main thread. A successful Alipay payment opens
 * PaySuccessActivity.
 */
package com.example.a64306.callcardriver.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.example.a64306.callcardriver.JsonEnerty.AliPAyEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.WXENerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PayResult;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.PayPop;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SepositActivity extends AppCompatActivity {


    TextView money;
    Button submit;
    Toolbar mytollbar;
    TextView title;
    PayPop pop;

    /**
     * Read from the "type" extra, defaulting to 0. Only the value 1 selects withdraw mode.
     */
    int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seposit_layout);
        type = getIntent().getIntExtra("type", 0);
        // msgApi must exist before any click can reach getWXPAyCode, which is why it is created
        // and registered before FindView wires the button.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constant.APP_ID);
        FindView();

    }

    private void FindView() {
        money = findViewById(R.id.money);
        submit = findViewById(R.id.submit);
        // The shown amount is the driver profile's SepositMoney prefixed with ¥. It is read once,
        // so it does not refresh while the screen stays open.
        money.setText("¥" + Constant.driverInfoEnerty.getUserInfo().getSepositMoney());
        if (type == 1) {

            submit.setText("提现");
        }

        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);

        title.setText("");
        setSupportActionBar(mytollbar);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen by the button's current label rather than by type; the
                // label "提现" is only set when type is 1.
                if (submit.getText().toString().equals("提现")) {
                    SepositRefund();
                } else
                    setPop();
            }
        });

        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts a withdrawal with types=1 and the stored token as the accessToken header. Status 1
     * clears the deposit and order-taking flags on the shared user object, so other screens see
     * the change without a reload. Status -1 ends the session through LoginBus, and any other
     * status shows the server message.
     */
    private void SepositRefund() {
        String url = Constant.url + "Driver/SepositRefund?types=1";
        String accesstoken = PreferencesUtils.getString(SepositActivity.this, "token");
        OkHttpUtils.post().url(url).addHeader("accessToken", accesstoken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                Toast.makeText(SepositActivity.this, R.string.intenterror, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                SuccessEnerty successEnerty = JSON.parseObject(s, SuccessEnerty.class);
                if (successEnerty.getStatus() == 1) {
                    Constant.userInfoEnerty.getUserInfo().setOrSeposit(false);
                    Constant.userInfoEnerty.getUserInfo().setIsTakingOrder(false);

                    finish();
                } else if (successEnerty.getStatus() == -1) {
                    Toast.makeText(SepositActivity.this, "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                    finish();
                } else {
                    Toast.makeText(SepositActivity.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Requests WeChat prepay data for the deposit. Status 1 fills a PayReq field by field from the
     * server's SdkApi block.
     */
    private void getWXPAyCode() {
        String accesstoken = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "Driver/SepositWxPay";

        OkHttpUtils.post().url(url).addHeader("accessToken", accesstoken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(SepositActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                WXENerty wxeNerty = JSON.parseObject(s, WXENerty.class);
                if (wxeNerty.getStatus() == 1) {

                    PayReq request = new PayReq();
                    request.appId = wxeNerty.getSdkApi().getAppid();
                    request.partnerId = wxeNerty.getSdkApi().getPartnerid();
                    request.prepayId = wxeNerty.getSdkApi().getPrepayid();
                    // packageValue is the fixed string the WeChat app-pay request uses, not a
                    // value taken from the server.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = wxeNerty.getSdkApi().getNoncestr();
                    request.timeStamp = wxeNerty.getSdkApi().getTimestamp();
                    request.sign = wxeNerty.getSdkApi().getSign();
                    msgApi.sendReq(request);
                    // The activity finishes right after handing the request to WeChat, so the
                    // outcome is not observed on this screen.
                    SepositActivity.this.finish();
                } else {
                    Toast.makeText(SepositActivity.this, wxeNerty.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Fetches the signed Alipay order string. Only a status-1 reply reaches AliPay; otherwise the
     * server message is shown.
     */
    private void getAliPay() {
        String accesstoken = PreferencesUtils.getString(this, "token");
        String url = Constant.url + "Driver/SepositAliPay";

        OkHttpUtils.post().url(url).addHeader("accessToken", accesstoken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(SepositActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                AliPAyEnerty aliPAyEnerty = JSON.parseObject(s, AliPAyEnerty.class);
                if (aliPAyEnerty.getStatus() == 1) {
                    AliPay(aliPAyEnerty);
                } else {
                    Toast.makeText(SepositActivity.this, aliPAyEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * A new PayPop is built on every click. Each choice starts its server request and then
     * dismisses the window, without waiting for the request to finish.
     */
    private void setPop() {
        pop = new PayPop();
        pop.showpop(this);
        pop.setMyPopwindowswListener(new PayPop.PopWindowClickListener() {
            @Override
            public void AliPayclick(PopupWindow window) {
                getAliPay();
                window.dismiss();
            }

            @Override
            public void WechatPayclick(PopupWindow window) {
                getWXPAyCode();
                window.dismiss();
            }
        });
    }


    /**
     * Tags messages from the Alipay worker thread so handleMessage can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread. Its result map is
     * sent back as a Message tagged SDK_PAY_FLAG.
     */
    private void AliPay(AliPAyEnerty aliPAyEnerty) {
        final String orderInfo = aliPAyEnerty.getContent();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SepositActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Handing the result to the handler moves further processing back to the main
                // thread, where Toasts and startActivity can run.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * This no-argument Handler is built during field setup on the main thread, so it is bound to
     * the main looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status string is printed to standard output, and only an exact match
                    // with the code tested below counts as success.
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("resultStatus:" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SepositActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user moves to PaySuccessActivity, which reloads the
                        // driver and user profiles, and this screen closes.
                        Intent intent = new Intent();
                        intent.setClass(SepositActivity.this, PaySuccessActivity.class);
                        startActivity(intent);

                        finish();

                    } else {
                        // 该笔订单支付失败
                        Toast.makeText(SepositActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };


    /**
     * The WeChat API handle is created in onCreate and used only by getWXPAyCode.
     */
    IWXAPI msgApi;

}
