/*
 * Lets the user change their password: it takes the old password, a new one and a confirmation,
 * checks them when submit is tapped, and then posts them with the stored token. onCreate loads the
 * layout and calls FindView, which binds the views and wires the back arrow and the submit button.
 * The submit listener calls postPassword only when every check passes. The server reply is read as
 * a status and a message: 1 shows the message and closes the screen, -1 posts a LoginBus event and
 * closes it, and any other status shows the message and leaves the screen open.
 */
package com.example.a64306.callcardriver.Activity;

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
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UpdatePassword extends AppCompatActivity {
    EditText password;
    EditText newpassword;
    EditText surepassword;
    Button submit;
    Toolbar mytollbar;
    TextView title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepass_layout);
        FindView();
    }

    private void FindView() {
        password = findViewById(R.id.password);
        newpassword = findViewById(R.id.newpassword);
        surepassword = findViewById(R.id.surepassword);
        submit = findViewById(R.id.submit);
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("修改密码");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen without sending anything, so typed values are
                // dropped.
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in field order and stop at the first failure, so each tap shows
                // one toast at most. The empty checks test trimmed text, so a field of only spaces
                // counts as empty. The new password must match its confirmation as typed, and the
                // typed text is what gets sent.
                if(password.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdatePassword.this,"请输入原密码",Toast.LENGTH_SHORT).show();
                else if(newpassword.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdatePassword.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                else if(surepassword.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdatePassword.this,"请确认密码",Toast.LENGTH_SHORT).show();
                else if(!newpassword.getText().toString().equals(surepassword.getText().toString())){
                    // This comparison does not trim, so "abc " and "abc" count as different even
                    // though both pass the empty checks above.
                    Toast.makeText(UpdatePassword.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                }else
                    postPassword(password.getText().toString(),newpassword.getText().toString());
            }
        });
    }
    //修改密码
    private void postPassword(String password, String newpassword) {
        // The token is read from preferences under the key "token" and goes out as the accessToken
        // header, not as a form field.
        String token = PreferencesUtils.getString(this,"token");
        // Both values go in the form body, not in the URL that server and proxy logs keep.
        String url = Constant.url+"User/ModifyPassword";
        OkHttpUtils.post()
                .url(url)
                .addParams("oldPassword",password)
                .addParams("password",newpassword)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network or HTTP failure the screen stays open with the fields still
                        // filled, so the user can tap submit again.
                        Toast.makeText(UpdatePassword.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The whole body is parsed as a SuccessEnerty. Only its status and msg are
                        // used below.
                        SuccessEnerty enerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(enerty.getStatus()==1){
                            Toast.makeText(UpdatePassword.this,enerty.getMsg(),Toast.LENGTH_LONG).show();
                            // The screen closes only after the server confirms the change. A
                            // failed change leaves the user here to correct the input.
                            finish();
                        }else if(enerty.getStatus()==-1){
                            Toast.makeText(UpdatePassword.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            // Status -1 means the session has expired. Any subscriber registered
                            // for LoginBus on the default bus receives this event, and the screen
                            // closes.
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UpdatePassword.this,enerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });
    }
}
