/*
 * Shows the driver's withdrawable balance, a form to request a withdrawal, and a list of past
 * withdrawals. onCreate binds the views and attaches WithDeawAdapter to the shared arrayList. It
 * then fires two independent GET requests: one for user info, which fills the balance TextView,
 * and one for the first page of withdrawals. The submit button checks the form against that
 * displayed balance before SubmitRefund posts the request, and on success the list is fetched
 * again with type 1 so it is replaced rather than appended. Every response handler treats status 1
 * as success and -1 as an expired login, which posts LoginBus(true) and closes the screen.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Adapter.WithDeawAdapter;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.WithdrawEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WithdrawActivity extends AppCompatActivity {

    RadioGroup paycheck;
    EditText number;
    EditText name;
    ListView billlist;
    Button submit;
    TextView title;
    EditText inputmoney;
    TextView money;
    Toolbar mytollbar;
    WithDeawAdapter withDeawAdapter;
    UserInfoEnerty userInfoEnerty;
    /**
     * Nothing in this class changes page, so every list request here asks for page 1 with page
     * size 10.
     */
    int page=1;
    /**
     * Backing list shared with withDeawAdapter; code that changes it must then call
     * notifyDataSetChanged on the adapter.
     */
    ArrayList<WithdrawEnerty.ListBean> arrayList=new ArrayList<>();
    int cardType=2;//默认支付宝，3表示银行卡
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);
        // FindView must run first, because setWithDeawAdapter uses billlist and the network
        // callbacks write to money and to the adapter.
        FindView();
        setWithDeawAdapter();
        getUserInfo();
        // Type 0 appends, and the list is still empty at this point, so this simply fills it.
        getBilllist(0);//获取提现列表
    }

    private void FindView() {
        paycheck=(RadioGroup)findViewById(R.id.paycheck);
        number=(EditText)findViewById(R.id.number);
        name=(EditText)findViewById(R.id.name);
        billlist=(ListView)findViewById(R.id.billlist);
        submit=(Button)findViewById(R.id.submit);

        inputmoney=(EditText)findViewById(R.id.inputmoney);
        money=(TextView)findViewById(R.id.money);
        mytollbar=(Toolbar)findViewById(R.id.mytollbar);
        title=(TextView)findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("提现");
        setSupportActionBar(mytollbar);
        // The back arrow only closes this screen and returns no result.
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

         finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty amount, amount
                // above balance, empty account, empty name.
                if(inputmoney.getText().toString().trim().isEmpty()){
                    Toast.makeText(WithdrawActivity.this,"请输入提现金额",Toast.LENGTH_LONG).show();

                }else if(Double.parseDouble(inputmoney.getText().toString())>Double.parseDouble(money.getText().toString())){
                    // Reached when the typed amount, parsed as a number, exceeds the balance text.
                    // For example, balance 100.00 and input 150 give 150.0 > 100.0, while an
                    // amount equal to the balance passes.
                    Toast.makeText(WithdrawActivity.this,"输入金额错误",Toast.LENGTH_LONG).show();
                }else if(number.getText().toString().trim().isEmpty()){
                    Toast.makeText(WithdrawActivity.this,"输入收款账号",Toast.LENGTH_LONG).show();

                }else if(name.getText().toString().trim().isEmpty()){
                    Toast.makeText(WithdrawActivity.this,"输入收款人姓名",Toast.LENGTH_LONG).show();
                }else{
                 SubmitRefund();
                }

            }
        });
        // Only the two known button ids change cardType; any other id, including -1 when the group
        // is cleared, keeps the previous value.
        paycheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.bank://银行卡
                        cardType=3;
                        break;
                    case R.id.alipay://支付宝
                        cardType=2;
                        break;
                }

            }
        });
    }

    /*
   获取个人信息
    */
    private void getUserInfo() {
     // The saved token is sent in the accessToken header, and all three requests in this class
     // authenticate the same way.
     String token= PreferencesUtils.getString(this,"token");
        String url= Constant.url+"User/GetUserInfo";
        OkHttpUtils.get()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WithdrawActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        userInfoEnerty= JSON.parseObject(response,UserInfoEnerty.class);
                        if(userInfoEnerty.getStatus()==1){
                            // The submit check parses this text, so it holds the server's balance
                            // only after this call has succeeded.
                            money.setText(userInfoEnerty.getUserInfo().getMoney());
                        }else if(userInfoEnerty.getStatus()==-1){//登录过期
                            Toast.makeText(WithdrawActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            // Posts LoginBus(true) on the default EventBus so subscribers
                            // elsewhere can react to the expired session, then closes this screen.
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else{
                            Toast.makeText(WithdrawActivity.this,userInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /*
提交退款
 */
    private void SubmitRefund() {
        String token= PreferencesUtils.getString(this,"token");
        // All parameters travel in the query string even though the request is a POST. The account
        // and the trimmed name go through encode, so a name such as "A B" becomes A+B, while the
        // amount and cardType are inserted as they are.
        String url= Constant.url+"Driver/SubmitRefund?Money="+inputmoney.getText().toString()+"&cardNumber="+encode(number.getText().toString())+"&trueName="+encode(name.getText().toString().trim())+"&cardType="+cardType;
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WithdrawActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty=JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            // Reloads with type 1 so the list is cleared and refilled from page 1,
                            // which shows the new withdrawal without duplicating older rows.
                            getBilllist(1);
                            Toast.makeText(WithdrawActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();

                        }else if(successEnerty.getStatus()==-1){//登录过期
                            Toast.makeText(WithdrawActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else{
                            Toast.makeText(WithdrawActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /*
  对查询参数进行URL编码
   */
    private String encode(String value) {
        try {
            // Java always supports UTF-8, so the catch branch, which returns the raw value, is not
            // expected to run.
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    /*
  获取退款列表
   */
    private void getBilllist(int type) {
        String token= PreferencesUtils.getString(this,"token");
        String url= Constant.url+"Driver/GetRefundList?page="+page+"&pageSize=10";
        OkHttpUtils.get()
                .addHeader("accessToken",token)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WithdrawActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        WithdrawEnerty withdrawEnerty= JSON.parseObject(response,WithdrawEnerty.class);
                        if(withdrawEnerty.getStatus()==1){
                            // Type 1 clears the list before adding so a reload replaces the rows;
                            // type 0 appends to them.
                            if(type==1){
                                arrayList.clear();
                            }
                         arrayList.addAll(withdrawEnerty.getList());
                            withDeawAdapter.notifyDataSetChanged();

                        }else if(withdrawEnerty.getStatus()==-1){//登录过期
                            Toast.makeText(WithdrawActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else{
                            Toast.makeText(WithdrawActivity.this,withdrawEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }

    private void setWithDeawAdapter() {
        // Passes the shared arrayList; getBilllist updates that list and then notifies this
        // adapter.
        withDeawAdapter=new WithDeawAdapter(arrayList,WithdrawActivity.this);
        billlist.setAdapter(withDeawAdapter);
    }
}
