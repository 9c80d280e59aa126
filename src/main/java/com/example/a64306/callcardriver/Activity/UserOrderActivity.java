/*
 * Shows one ride order's detail screen for the order number passed in the launching Intent, and
 * lets the user cancel it, pay for it through Alipay or WeChat, or rate it. Each fetch keeps the
 * parsed response in orderInfoEnerty. setViewInfo then turns that response into texts, button
 * visibility and a three-step progress bar. Cancel, comment and Alipay success each trigger a new
 * fetch, so the screen is redrawn from the server's state instead of being edited in place. Alipay
 * runs on a worker thread and sends its result back through the handler; WeChat payment is handed
 * to the WeChat app through msgApi.
 */
package com.example.a64306.callcardriver.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.example.a64306.callcardriver.JsonEnerty.AliPAyEnerty;
import com.example.a64306.callcardriver.JsonEnerty.OrderInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.WXENerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PayResult;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.PayPop;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.whinc.widget.ratingbar.RatingBar;
import com.xyz.step.FlowViewHorizontal;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class UserOrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once in onCreate from the "orderNumber" extra and reused by every request; if the extra
     * is missing it stays null and is added to each URL as is.
     */
    String orderNumber;
    TextView ormoney,ordernumber,usetime,cartype,from,tofrom,name,phone,money,
            orderstat, startkn,exceedKm,flag_fall,Beyond_couser,coupon,ordertime,drivertxt;
    /**
     * Starting step of the progress bar, applied once in FindView; later steps are set with
     * literal values in setViewInfo.
     */
    int step = 1;
    Button cancel,pay,comment,submit;
    LinearLayout  orderlyout,order_time_layout,comment_layout,add_comment_layout;
    OrderInfoEnerty orderInfoEnerty;
    TextView title,content;
    EditText commented;
    RatingBar ratingBar,ratingBar2;

    Toolbar mytollbar;
    FlowViewHorizontal flowViewHorizontal;
    /**
     * WeChat API handle, registered with Constant.APP_ID in onCreate before any PayReq is sent
     * through it.
     */
    IWXAPI msgApi;
    PayPop pop;
    /**
     * The message "what" that links a result posted from AliPay's worker thread to the branch in
     * handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    //handler
    Handler handler = new Handler(){
        // The handler is created while the activity is constructed on the main thread, so its
        // messages run on the UI thread, where the Toasts and the refetch may touch views.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what){

                case SDK_PAY_FLAG:

                    // The payV2 result map is wrapped to read its status code and result text.
                    PayResult payResult = new PayResult((Map<String, String>)msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    System.out.println("resultStatus:"+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UserOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the order is fetched again, so isPay and the buttons show the
                        // server's new state. A failure code leaves the screen unchanged.
                        getOrderInfo();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败

                        Toast.makeText(UserOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };
    /**
     * Sets up the WeChat API and the views before the first fetch, because the fetch callback
     * writes into those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_order);
        orderNumber = getIntent().getStringExtra("orderNumber");
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(Constant.APP_ID);
        FindView();
        // On a fresh start onResume also calls getOrderInfo, so the detail is requested twice.
        getOrderInfo();
    }

    /**
     * Binds every view and wires the click listeners. The order section starts hidden until a
     * fetch succeeds, and the progress bar starts at step 1 of 3.
     */
    private void FindView() {
        content = findViewById(R.id.content);
        commented =findViewById(R.id.commented);
        ratingBar = findViewById(R.id.ratingBar);
        ratingBar2 =findViewById(R.id.ratingBar2);
        comment_layout = findViewById(R.id.comment_layout);
        comment = findViewById(R.id.comment);
        comment.setOnClickListener(this);
        add_comment_layout = findViewById(R.id.add_comment_layout);
        startkn = findViewById(R.id.startkn);
        exceedKm = findViewById(R.id.exceedKm);
        flag_fall = findViewById(R.id.flag_fall);
        Beyond_couser = findViewById(R.id.Beyond_couser);
        coupon = findViewById(R.id.coupon);
        drivertxt = findViewById(R.id.drivertxt);
        pay = findViewById(R.id.pay);
        pay.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        orderlyout =  findViewById(R.id.orderlyout);
        // Kept hidden so empty fields are not shown before the first response with status 1.
        orderlyout.setVisibility(View.GONE);
        order_time_layout = findViewById(R.id.order_time_layout);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        money = findViewById(R.id.money);
        orderstat = findViewById(R.id.orderstat);
        ormoney = findViewById(R.id.ormoney);
        ordernumber =findViewById(R.id.ordernumber);
        usetime =findViewById(R.id.usetime);
        cartype = findViewById(R.id.cartype);
        from =findViewById(R.id.from);
        tofrom = findViewById(R.id.tofrom);
        name = findViewById(R.id.name);
        phone= findViewById(R.id.phone);
        ordertime = findViewById(R.id.ordertime);
        flowViewHorizontal =findViewById(R.id.flowViewHorizontal);
        // The labels come from the orderstep string array; the second argument fixes the bar at
        // three steps.
        flowViewHorizontal.setProgress(step,3,getResources().getStringArray(R.array.orderstep),null);
        mytollbar = (Toolbar)findViewById(R.id.mytollbar);
        title = (TextView)findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("订单详情");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * GET of the order detail, with the token saved in preferences sent as the accessToken header.
     * Only a response with status 1 replaces the screen content; any other status shows the
     * server's msg and keeps what was shown before.
     */
    private void getOrderInfo() {


        String token = PreferencesUtils.getString(this,"token");
        String url = Constant.url+"Order/GetOrderDetail?orderNumber="+orderNumber;
        OkHttpUtils.get()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(UserOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        orderInfoEnerty = JSON.parseObject(response,OrderInfoEnerty.class);
                        // orderInfoEnerty is assigned before this check, so after a failed refetch
                        // the field holds the failed response while the screen still shows the
                        // older data.
                        if (orderInfoEnerty.getStatus() == 1){

                            orderlyout.setVisibility(View.VISIBLE);
                            setViewInfo();
                        }else {
                            Toast.makeText(UserOrderActivity.this,orderInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    /**
     * POSTs a cancel for the given order number. On status 1 it refetches, so setViewInfo can
     * switch to the cancelled layout (status -1). Both outcomes show the server's msg.
     */
    private void CancelOrder(String orderNumber) {

        String token = PreferencesUtils.getString(this,"token");
        String url = Constant.url+"Order/CancelOrder?orderNumber="+orderNumber;
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(UserOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        // The refetch starts before the Toast; both run right away, and the redraw
                        // comes later when the detail response arrives.
                        if (successEnerty.getStatus() == 1){
                            getOrderInfo();
                            Toast.makeText(UserOrderActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }
    /**
     * POSTs the review with the star count from the editable ratingBar. The order number and star
     * count go into the query string without encoding.
     */
    private void Addcomment(String contents) {



        // the comment text is user input, so it is encoded before going into the query string
        String url = Constant.url+"Order/AddOrderComment?orderNumber="+orderNumber+"&star="+ratingBar.getCount()+"&contents="+Uri.encode(contents);
        String token = PreferencesUtils.getString(this,"token");
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(UserOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        // A successful refetch normally returns isOrComment true, which swaps the
                        // input area for the read-only comment_layout in case 2.
                        if (successEnerty.getStatus() == 1){


                            getOrderInfo();
                            Toast.makeText(UserOrderActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }

    //获取微信支付签名
    private void getWXPAyCode() {

        String token = PreferencesUtils.getString(this,"token");
        String url ;

        // Reads cardId from the last fetched order, so orderInfoEnerty must already be set. Before
        // the first response arrives it is null.
        url = Constant.url+"Order/WxPayOrder?orderNumber="+orderNumber+"&cardId="+orderInfoEnerty.getOrderInfo().getCardId();
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(UserOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {

                        WXENerty wxeNerty = JSON.parseObject(response,WXENerty.class);
                        // Only on status 1 is sdkApi read; its five fields are copied into the
                        // PayReq unchanged, with the appId taken from Constant instead of from the
                        // response.
                        if (wxeNerty.getStatus() == 1){

                            PayReq request = new PayReq();
                            request.appId =Constant.APP_ID;
                            request.partnerId =wxeNerty.getSdkApi().getPartnerid();
                            request.prepayId=wxeNerty.getSdkApi().getPrepayid();
                            // A fixed literal; it does not come from the server response.
                            request.packageValue ="Sign=WXPay";
                            request.nonceStr =wxeNerty.getSdkApi().getNoncestr();
                            request.timeStamp=wxeNerty.getSdkApi().getTimestamp();
                            request.sign=wxeNerty.getSdkApi().getSign();
                            // Hands the request to the WeChat app. No result arrives back in this
                            // class, and the screen only changes on a later fetch, such as the one
                            // in onResume.
                            msgApi.sendReq(request);
                        }else {
                            Toast.makeText(UserOrderActivity.this,wxeNerty.getMsg(),Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }
    //获取支付宝支付签名
    private void getAliPay() {

        String token = PreferencesUtils.getString(this,"token");
        String url ;

        // Same cardId dependency on a loaded orderInfoEnerty as the WeChat request.
        url = Constant.url+"Order/AliPayOrder?orderNumber="+orderNumber+"&cardId="+orderInfoEnerty.getOrderInfo().getCardId();
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(UserOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {

                        AliPAyEnerty aliPAyEnerty = JSON.parseObject(response,AliPAyEnerty.class);
                        // Only a status 1 response carries the signed order string that AliPay
                        // passes to the SDK.
                        if (aliPAyEnerty.getStatus() == 1){
                            AliPay(aliPAyEnerty);
                        }else {
                            Toast.makeText(UserOrderActivity.this,aliPAyEnerty.getMsg(),Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }
    /**
     * 设置popWindow
     */
    private void setPop() {
        // A new PayPop is built on every tap of the pay button, each with its own listener.
        pop = new PayPop();
        pop.showpop(this);
        // Each choice starts the request for its payment method and then dismisses the popup. The
        // request runs asynchronously, so the popup closes before the response arrives.
        pop.setMyPopwindowswListener(new PayPop.PopWindowClickListener() {
            @Override
            public void AliPayclick(PopupWindow popupWindow) {
                getAliPay();
                popupWindow.dismiss();
            }

            @Override
            public void WechatPayclick(PopupWindow popupWindow) {
                getWXPAyCode();
                popupWindow.dismiss();

            }


        });
    }
    /**
     * Starts the Alipay SDK with the order string from the server. payV2 blocks until the payment
     * UI finishes, so it runs on a new Thread. The Thread must not touch views, and the handler
     * carries the result back to the UI thread.
     */
    private void AliPay(AliPAyEnerty value) {
        final String orderInfo = value.getContent();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UserOrderActivity.this);
                // The second argument asks the SDK to show its loading indicator while it works.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                // A new Message is built on every call; what=SDK_PAY_FLAG routes it to the
                // pay-result branch.
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    /**
     * Fills all fields from orderInfoEnerty in two stages. The isPay block first sets cancel and
     * pay, and the status switch may then hide them again, so the order matters. For example,
     * isPay 0 with status 1 first shows pay, and case 1 then hides both buttons.
     */
    private void setViewInfo() {


        money.setText("¥"+orderInfoEnerty.getOrderInfo().getOrderMoney());

        // isPay 1 and 3 hide the pay button. Every other value, including 0, shows both cancel and
        // pay with the unpaid label.
        if (orderInfoEnerty.getOrderInfo().getIsPay() == 1){
            ormoney.setText("已支付");
            cancel.setVisibility(View.VISIBLE);
            pay.setVisibility(View.GONE);

        }else if(orderInfoEnerty.getOrderInfo().getIsPay() == 3){
            ormoney.setText("已退款");
            cancel.setVisibility(View.VISIBLE);
            pay.setVisibility(View.GONE);

        }else {
            cancel.setVisibility(View.VISIBLE);
            pay.setVisibility(View.VISIBLE);
            ormoney.setText("未支付");
        }

        // The km values are placed inside fixed Chinese labels; the prices that go with them are
        // filled in on the next two lines.
        startkn.setText("起步价(含"+orderInfoEnerty.getOrderInfo().getPriceDetail().getStartKm()+"公里)");
        exceedKm.setText("超出程费(超出"+orderInfoEnerty.getOrderInfo().getPriceDetail().getExceedKm()+"公里)");
        flag_fall.setText(""+orderInfoEnerty.getOrderInfo().getPriceDetail().getStartPrice());
        Beyond_couser.setText(""+orderInfoEnerty.getOrderInfo().getPriceDetail().getExceedPrice());
        // getCardMoney is passed straight to setText, unlike the two prices above, which are
        // concatenated into strings.
        coupon.setText(orderInfoEnerty.getOrderInfo().getCardMoney());
        ordernumber.setText(orderInfoEnerty.getOrderInfo().getOrderNumber());
        usetime.setText(orderInfoEnerty.getOrderInfo().getUseTime());
        cartype.setText(orderInfoEnerty.getOrderInfo().getVehName());
        from.setText(orderInfoEnerty.getOrderInfo().getFromLocation());
        tofrom.setText(orderInfoEnerty.getOrderInfo().getToLocation());
        name.setText(orderInfoEnerty.getOrderInfo().getDriverName());
        phone.setText(orderInfoEnerty.getOrderInfo().getRecMobile());
        // A status outside 0, 1, 2, -1 and 3 matches no case. The comment, driver and time
        // sections then keep whatever visibility they had before.
        switch (orderInfoEnerty.getOrderInfo().getStatus()){

            // Case 0 leaves cancel and pay as the isPay block set them and does not touch the
            // progress bar, so it stays at step 1.
            case 0:       //0:未接单，1：司机已接单，2:订单完成，-1：取消

                comment_layout.setVisibility(View.GONE);
                add_comment_layout.setVisibility(View.GONE);
                drivertxt.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                orderstat.setText("等待司机接单");

                break;
            // A cancelled order hides both action buttons and the whole progress bar, and shows
            // only the status text and the fare.
            case -1:

                cancel.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
                add_comment_layout.setVisibility(View.GONE);
                drivertxt.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                flowViewHorizontal.setVisibility(View.GONE);
                orderstat.setText("订单已取消");
                break;
            // The order has been accepted: the bar moves to step 2 of 3, and the accept time is
            // shown.
            case 1:
                cancel.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
                add_comment_layout.setVisibility(View.GONE);
                drivertxt.setVisibility(View.VISIBLE);
                order_time_layout.setVisibility(View.VISIBLE);
                flowViewHorizontal.setProgress(2,3,getResources().getStringArray(R.array.orderstep),null);
                ordertime.setText(orderInfoEnerty.getOrderInfo().getDriverTime());
                orderstat.setText("司机已接单");
                break;

            case 2:
                cancel.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
              // isOrComment decides between showing the saved review read-only and showing the
              // input form with its submit button.
              if (orderInfoEnerty.getOrderInfo().isOrComment()){
                  comment_layout.setVisibility(View.VISIBLE);
                  add_comment_layout.setVisibility(View.GONE);
                  comment.setVisibility(View.GONE);
                  content.setText(orderInfoEnerty.getOrderInfo().getCommentContents());
                  // The star count shown is the size of the commentStar list, not a number field.
                  // For example, a list of four entries shows 4 stars.
                  ratingBar2.setCount(orderInfoEnerty.getOrderInfo().getCommentStar().size());
              }else {
                  comment_layout.setVisibility(View.GONE);
                  add_comment_layout.setVisibility(View.VISIBLE);
                  comment.setVisibility(View.VISIBLE);
              }
                drivertxt.setVisibility(View.VISIBLE);
                order_time_layout.setVisibility(View.VISIBLE);
                flowViewHorizontal.setProgress(3,3,getResources().getStringArray(R.array.orderstep),null);
                ordertime.setText(orderInfoEnerty.getOrderInfo().getDriverTime());
                orderstat.setText("订单已完成");
                break;
            // Status 3 uses the same completed label and full bar as case 2, but it always shows
            // the read-only comment section without checking isOrComment.
            case 3:
                cancel.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                comment_layout.setVisibility(View.VISIBLE);
                add_comment_layout.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                drivertxt.setVisibility(View.VISIBLE);
                order_time_layout.setVisibility(View.VISIBLE);
                flowViewHorizontal.setProgress(3,3,getResources().getStringArray(R.array.orderstep),null);
                ordertime.setText(orderInfoEnerty.getOrderInfo().getDriverTime());
                orderstat.setText("订单已完成");
                break;

        }
    }
    /**
     * Refetching here redraws the status and buttons each time the activity returns to the
     * foreground, for example after the WeChat payment screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the four buttons bound in FindView; the toolbar's back arrow has its own
        // listener.
        switch (v.getId()){
            case R.id.pay:

                setPop();
                break;
            case R.id.cancel:
                CancelOrder(orderNumber);
                break;
            case R.id.submit:
                finish();
                break;
            case R.id.comment:
                // Whitespace-only text is rejected here, but the length check below and the text
                // sent both use the untrimmed string.
                if (commented.getText().toString().trim().isEmpty()){
                    Toast.makeText(UserOrderActivity.this,"请输入评价",Toast.LENGTH_LONG).show();

                }else if (commented.getText().toString().length()>300){
                    // The limit is measured in Java chars: 300 chars are accepted and 301 are
                    // rejected.
                    Toast.makeText(UserOrderActivity.this,"最多300字",Toast.LENGTH_LONG).show();
                }
                else {
                    // The raw, untrimmed text is sent; Addcomment reads the star count at the
                    // moment of the click.
                    Addcomment(commented.getText().toString());
                }
                break;

        }
    }
}
