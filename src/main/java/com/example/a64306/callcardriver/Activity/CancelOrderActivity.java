/*
 * Lets the driver cancel an order with a written reason. onCreate takes the order number from the
 * intent. The submit button checks that the reason is not blank before CancelDriverOrder is posted
 * with the token header. The screen closes only when the server answers with status 1; otherwise
 * the server's message is shown and the user can submit again.
 */
package com.example.a64306.callcardriver.Activity;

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
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CancelOrderActivity extends AppCompatActivity {
    String orderNumber;
    Toolbar mytollbar;
    TextView title;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.cancel_layout );
        // Null if the caller put no "orderNumber" extra; the value is kept for the submit handler.
        orderNumber = getIntent ().getStringExtra ( "orderNumber" );
        FindView ();
    }

    EditText reason;
    Button submit;

    private void FindView () {
        reason = findViewById ( R.id.reason );
        submit = findViewById ( R.id.submit );
        submit.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                // Trimming means a reason made only of spaces is refused, but the text sent to the
                // server is the untrimmed original.
                if (reason.getText ().toString ().trim ().isEmpty ()){
                    Toast.makeText ( CancelOrderActivity.this,"请输入理由",Toast.LENGTH_SHORT ).show ();
                    return;
                }
                CancelOrder(orderNumber);
            }
        } );
        mytollbar = findViewById ( R.id.mytollbar );
        title = findViewById ( R.id.title );
        mytollbar.setNavigationIcon ( R.mipmap.back );
        title.setText ( "取消订单" );
        setSupportActionBar ( mytollbar );
        //设置监听
        mytollbar.setNavigationOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {//设置图标的监听
                finish ();
            }
        } );
    }

    private void CancelOrder(String orderNumber){
        String token = PreferencesUtils.getString ( this,"token" );
        // Both values travel in the query string of a POST; the reason is URI-encoded so that
        // spaces and Chinese characters survive, while the order number is appended as it is.
        String url = Constant.url+"Order/CancelDriverOrder?orderNumber="+orderNumber+"&contents="+Uri.encode ( reason.getText ().toString () );
        OkHttpUtils.post ().url ( url ).addHeader ( "accessToken",token )
                .build ().execute ( new StringCallback () {
            @Override
            public void onError ( Call call , Exception e ) {
                Toast.makeText ( CancelOrderActivity.this,R.string.intenterror,Toast.LENGTH_LONG ).show ();
            }

            @Override
            public void onResponse ( String response ) {
                SuccessEnerty enerty = JSON.parseObject ( response,SuccessEnerty.class);
                // Both outcomes show the server's message; only status 1 also closes the screen
                // and returns to the caller.
                if (enerty.getStatus () == 1){
                    Toast.makeText ( CancelOrderActivity.this,enerty.getMsg (),Toast.LENGTH_LONG ).show ();
                    finish ();
                }else {
                    Toast.makeText ( CancelOrderActivity.this,enerty.getMsg (),Toast.LENGTH_LONG ).show ();
                }
            }
        } );
    }
}
