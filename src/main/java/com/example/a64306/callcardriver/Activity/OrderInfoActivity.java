/*
 * Shows one order's details to the driver and lets them act on it, using the order number passed
 * as the "orderNumber" extra. onCreate binds the views in FindView, then getOrderInfo fetches the
 * order with the saved token; on success the parsed result is stored in orderInfoEnerty and
 * setViewInfo fills the screen and picks which sections and buttons to show from the order status.
 * Accepting, finishing and replying to a comment each post a request and, on success, call
 * getOrderInfo again so the screen reflects the new state. The map and phone rows read from the
 * stored order or the shown text to open navigation or the dialer.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.DriverOrderInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.OpenMap;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Utils.StringForArray;
import com.whinc.widget.ratingbar.RatingBar;
import com.xyz.step.FlowViewHorizontal;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderInfoActivity extends AppCompatActivity {

    Toolbar mytollbar;
    TextView title;
    TextView money;
    TextView orderstat;
    TextView ormoney;
    TextView ordernumber;
    TextView usetime;
    TextView cartype;
    TextView from;
    TextView tofrom;
    TextView name;
    TextView phone;
    TextView ordertime;
    Button submit;
    TextView txx3;
    TextView recontent;
    Button comment;
    EditText commented;

    /**
     * Initial step for the progress bar; setViewInfo moves it to step 2 or 3 for later statuses.
     */
    int step = 1;
    FlowViewHorizontal flowViewHorizontal;
    LinearLayout orderlyout;
    LinearLayout order_time_layout;
    LinearLayout add_comment_layout;
    TextView content;
    RatingBar ratingBar2;
    LinearLayout comment_layout;
    LinearLayout map;

    LinearLayout map2;


    /**
     * Used in every request URL: detail, accept, finish and reply.
     */
    String orderNumber;
    /**
     * Replaced on every detail response and read by setViewInfo and the two map click handlers.
     */
    DriverOrderInfoEnerty orderInfoEnerty;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_layout);
        orderNumber=getIntent().getStringExtra("orderNumber");
        FindView();
        // Runs after FindView because its callback writes into the views bound there.
        getOrderInfo();
    }

    private void FindView() {
        txx3 = (TextView) findViewById(R.id.txx3);
        recontent = (TextView) findViewById(R.id.recontent);
        comment = (Button) findViewById(R.id.comment);

        commented = (EditText) findViewById(R.id.commented);
        add_comment_layout = (LinearLayout)findViewById(R.id.add_comment_layout);
        content = (TextView) findViewById(R.id.content);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        comment_layout = (LinearLayout)findViewById(R.id.comment_layout);

        map2 = (LinearLayout)findViewById(R.id.map2);
        map = (LinearLayout) findViewById(R.id.map);
        orderlyout = (LinearLayout)findViewById(R.id.orderlyout);
        // Stays hidden until a detail response with status 1 makes it visible.
        orderlyout.setVisibility(View.GONE);
        order_time_layout = (LinearLayout) findViewById(R.id.order_time_layout);
        submit = (Button) findViewById(R.id.submit);
        money = (TextView) findViewById(R.id.money);
        orderstat = (TextView) findViewById(R.id.orderstat);
        ormoney = (TextView) findViewById(R.id.ormoney);
        ordernumber = (TextView) findViewById(R.id.ordernumber);
        usetime = (TextView) findViewById(R.id.usetime);
        cartype = (TextView) findViewById(R.id.cartype);
        from = (TextView) findViewById(R.id.from);
        tofrom = (TextView) findViewById(R.id.tofrom);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        ordertime = (TextView) findViewById(R.id.ordertime);
        flowViewHorizontal = (FlowViewHorizontal) findViewById(R.id.flowViewHorizontal);


        // Shows step 1 of 3 with labels from the orderstep array until the order status says
        // otherwise.
        flowViewHorizontal.setProgress(step, 3, getResources().getStringArray(R.array.orderstep), null);

        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("订单详情");
        setSupportActionBar(mytollbar);

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list built from the start point is read as index 0 latitude and index 1
                // longitude; a null list falls back to 0.0, 0.0.
                ArrayList<String> arrayList = StringForArray.setarray(orderInfoEnerty.getOrderInfo().getFromPoint());
                double latitude,longitude;
                if(arrayList!=null){
                    latitude=Double.parseDouble(arrayList.get(0));
                    longitude=Double.parseDouble(arrayList.get(1));
                }else {
                    latitude=0.0;
                    longitude=0.0;
                }
                // Passes the coordinates and the start address text to OpenMap.openGaoDeMap.
                OpenMap.openGaoDeMap(OrderInfoActivity.this,latitude,longitude,orderInfoEnerty.getOrderInfo().getFromLocation());
            }
        });

        // Same as the start-point handler, but uses the destination point and address.
        map2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> arrayList = StringForArray.setarray(orderInfoEnerty.getOrderInfo().getToPoint());
                double latitude,longitude;
                if(arrayList!=null){
                    latitude=Double.parseDouble(arrayList.get(0));
                    longitude=Double.parseDouble(arrayList.get(1));
                }else {
                    latitude=0.0;
                    longitude=0.0;
                }
                OpenMap.openGaoDeMap(OrderInfoActivity.this,latitude,longitude,orderInfoEnerty.getOrderInfo().getToLocation());
            }
        });


        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in from the phone view,
                // without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString()));
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text chooses the action: setViewInfo sets the finish-order label only
                // for status 1 and the accept label for status 0.
                if (submit.getText().toString().equals("完成订单")) {
                    FinishOrder();
                } else {
                   ApplyOrder(orderNumber);
                }

            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty after trimming is rejected with a toast and no request is
                // sent.
                if (commented.getText().toString().trim().isEmpty()) {
                    Toast.makeText(OrderInfoActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
                } else {
                   AddCommentReply();

                }
            }
        });


    }
    /**
     * Posts the accept request for the given order number with the stored token as the accessToken
     * header.
     */
    private void ApplyOrder(String num) {
        String token= PreferencesUtils.getString(this,"token");
        String url= Constant.url+"Order/TakingOrder?orderNumber="+num;
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrderInfoActivity.this, R.string.intenterror,Toast.LENGTH_LONG).show();

            }
            @Override
            public void onResponse(String response) {
                SuccessEnerty enerty= JSON.parseObject(response,SuccessEnerty.class);
                // Status 1 means success; only then is the detail fetched again, and the server
                // message is shown either way.
                if(enerty.getStatus()==1){
                    getOrderInfo();
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Fetches the order detail; it runs once from onCreate and again after each successful accept,
     * finish or reply.
     */
    private void getOrderInfo() {
        String token= PreferencesUtils.getString(this,"token");
        String url= Constant.url+"Order/GetDriverOrderDetail?orderNumber="+orderNumber;
        OkHttpUtils.get().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrderInfoActivity.this, R.string.intenterror,Toast.LENGTH_LONG).show();

            }
            @Override
            public void onResponse(String response) {
                // A failed response still overwrites the previously stored order.
                orderInfoEnerty= JSON.parseObject(response,DriverOrderInfoEnerty.class);
                if(orderInfoEnerty.getStatus()==1){
                    orderlyout.setVisibility(View.VISIBLE);
                    setViewInfo();
                }else {
                    Toast.makeText(OrderInfoActivity.this, orderInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Fills the text fields from the stored order, then uses the order status (0 to 3) to set the
     * progress step, button label and visible sections.
     */
    private void setViewInfo() {
        // The amount is shown after a yuan sign, e.g. 35.5 becomes "¥35.5".
        money.setText("¥"+orderInfoEnerty.getOrderInfo().getTrueMoney());
        // Only an isPay value of 1 counts as paid; any other value shows unpaid.
        if(orderInfoEnerty.getOrderInfo().getIsPay() == 1){
            ormoney.setText("已支付");
        } else {
            ormoney.setText("未支付");
        }
        ordernumber.setText(orderInfoEnerty.getOrderInfo().getOrderNumber());
        usetime.setText(orderInfoEnerty.getOrderInfo().getUseTime());
        cartype.setText(orderInfoEnerty.getOrderInfo().getVehName());
        from.setText(orderInfoEnerty.getOrderInfo().getFromLocation());
        tofrom.setText(orderInfoEnerty.getOrderInfo().getToLocation());
        name.setText(orderInfoEnerty.getOrderInfo().getUserInfo().getName());
        phone.setText(orderInfoEnerty.getOrderInfo().getUserInfo().getMobile());
        // A status outside 0 to 3 matches no case and leaves the sections as they were.
        switch (orderInfoEnerty.getOrderInfo().getStatus()) {
            case 0:
                submit.setText("接单");
                add_comment_layout.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                orderstat.setText("等待司机接单");
                break;
            // Status 1 (accepted) moves progress to step 2, sets the button for finishing and
            // shows the driver's time.
            case 1:
                add_comment_layout.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                comment_layout.setVisibility(View.GONE);
                flowViewHorizontal.setProgress(2, 3, getResources().getStringArray(R.array.orderstep), null);
                submit.setText("完成订单");
                order_time_layout.setVisibility(View.VISIBLE);
                ordertime.setText(orderInfoEnerty.getOrderInfo().getDriverTime());
                orderstat.setText("司机已接单");
                break;
            case 2:
                flowViewHorizontal.setProgress(3, 3, getResources().getStringArray(R.array.orderstep), null);
                submit.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                orderstat.setText("订单已完成");
                // The rider's comment section appears only when comment text exists; the size of
                // the star list is passed to ratingBar2.setCount, so a list of 4 entries gives 4.
                if(!orderInfoEnerty.getOrderInfo().getCommentContents().isEmpty()){
                    comment_layout.setVisibility(View.VISIBLE);
                    content.setText(orderInfoEnerty.getOrderInfo().getCommentContents());
                    ratingBar2.setCount(orderInfoEnerty.getOrderInfo().getCommentStar().size());
                }else {
                    comment_layout.setVisibility(View.GONE);
                }

                // The reply input shows only when the rider has commented and there is no reply
                // yet; otherwise any existing reply is shown read-only. After a successful
                // AddCommentReply, the refresh returns the reply and the input hides.
                if (orderInfoEnerty.getOrderInfo().getCommentReContents().isEmpty()&&!(orderInfoEnerty.getOrderInfo().getCommentContents().isEmpty())) {
                    txx3.setVisibility(View.GONE);
                    recontent.setVisibility(View.GONE);
                    add_comment_layout.setVisibility(View.VISIBLE);
                    comment.setVisibility(View.VISIBLE);
                }else {

                    txx3.setVisibility(View.VISIBLE);
                    recontent.setVisibility(View.VISIBLE);
                    recontent.setText(orderInfoEnerty.getOrderInfo().getCommentReContents());

                    add_comment_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                }
                break;
            // Same progress and label as status 2, but the comment sections are left as they were.
            case 3:
                flowViewHorizontal.setProgress(3, 3, getResources().getStringArray(R.array.orderstep), null);
                submit.setVisibility(View.GONE);
                order_time_layout.setVisibility(View.GONE);
                orderstat.setText("订单已完成");
                break;
        }
    }
    /**
     * Posts the finish request for this activity's order, then fetches the detail again on status
     * 1 so the screen shows the finished state.
     */
    private void FinishOrder() {
        String token=PreferencesUtils.getString(this,"token");
        String url=Constant.url+"Order/FinshOrder?orderNumber="+orderNumber;
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrderInfoActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                SuccessEnerty enerty= JSON.parseObject(response,SuccessEnerty.class);
                if(enerty.getStatus()==1){
                    getOrderInfo();
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();

                }
            }
        });


    }
    /**
     * Sends the driver's reply to the rider's comment as a query parameter on a POST, then fetches
     * the detail again on success.
     */
    private void AddCommentReply(){
        String token=PreferencesUtils.getString(this,"token");
        // Uri.encode escapes the reply text so spaces, Chinese characters or '&' cannot break the
        // query string, e.g. "a&b" is sent as "a%26b".
        String url=Constant.url+"Order/AddCommentReply?orderNumber="+orderNumber+"&contents="+ Uri.encode(commented.getText().toString());

        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrderInfoActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                SuccessEnerty enerty= JSON.parseObject(response,SuccessEnerty.class);
                if(enerty.getStatus()==1){
                    getOrderInfo();
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(OrderInfoActivity.this, enerty.getMsg(),Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}
