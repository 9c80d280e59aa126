/*
 * Shows one income or expense record, fetched by the ID passed in the intent. onCreate reads the
 * ID and binds the views, then GetMoneyDetails is requested with the stored token. A status 1
 * response fills the text views, status -1 asks the app to return to login through EventBus, and
 * any other status shows the server's message.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.MoneyDetailsEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BothEndsMeetActivity extends AppCompatActivity {
    /**
     * Filled only by a successful detail response; type shows a label picked from the record's
     * types code.
     */
    TextView typename,money,type,time,remark,title;
    int id;
    MoneyDetailsEnerty moneyDetailsEnerty;
    Toolbar mytollbar;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        // Defaults to 0 when the caller put no "id" extra; it is read before the request that uses
        // it.
        id = getIntent ().getIntExtra ( "id",0 );
        // The layout must be set before FindView, since findViewById looks the views up in it.
        setContentView ( R.layout.bothendsmeet );
        FindView ();
        getMoneyDeta ();
    }

    private void FindView () {
        typename = findViewById ( R.id.typename );
        money = findViewById ( R.id.money );
        type = findViewById ( R.id.type );
        time = findViewById ( R.id.time );
        remark = findViewById ( R.id.remark );
        mytollbar = findViewById ( R.id.mytollbar );
        title = findViewById ( R.id.title );
        mytollbar.setNavigationIcon ( R.mipmap.back );
        title.setText ( "收支明细" );
        setSupportActionBar ( mytollbar );
        //设置监听
        mytollbar.setNavigationOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {//设置图标的监听
                finish ();
            }
        } );
    }

    private void getMoneyDeta () {
        String token = PreferencesUtils.getString ( this,"token" );
        String url = Constant.url+"Driver/GetMoneyDetails?ID="+id;
        OkHttpUtils.get().url(url)
                .addHeader ( "accessToken",token ).build ().execute ( new StringCallback () {
            @Override
            public void onError ( Call call , Exception e ) {
                Toast.makeText ( BothEndsMeetActivity.this,R.string.intenterror,Toast.LENGTH_SHORT ).show ();
            }

            @Override
            public void onResponse ( String response ) {
                // Kept in a field, so the parsed record outlives the callback.
                moneyDetailsEnerty = JSON.parseObject ( response,MoneyDetailsEnerty.class );
                if (moneyDetailsEnerty.getStatus () == 1){
                    typename.setText ( moneyDetailsEnerty.getInfo ().getTypesName () );
                    money.setText ( moneyDetailsEnerty.getInfo ().getMoney () );
                    time.setText ( moneyDetailsEnerty.getInfo ().getCreateTime () );
                    remark.setText ( moneyDetailsEnerty.getInfo ().getRemark () );
                    // Codes 1, 3 and 4 get a fixed label; any other code leaves the type view with
                    // whatever text the layout gave it.
                    switch (moneyDetailsEnerty.getInfo ().getTypes ()){
                        case 1:
                            type.setText ( "司机提现" );
                            break;
                        case 3:
                            type.setText ( "担保金扣" );
                            break;
                        case 4:
                            type.setText ( "提现" );
                            break;
                    }
                }else if (moneyDetailsEnerty.getStatus () == -1){
                    Toast.makeText ( BothEndsMeetActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG ).show ();
                    //跳转至登录界面
                    EventBus.getDefault ().post ( new LoginBus ( true ) );
                }else {
                    Toast.makeText ( BothEndsMeetActivity.this,moneyDetailsEnerty.getMsg (),Toast.LENGTH_SHORT ).show ();
                }
            }
        } );
    }
}
