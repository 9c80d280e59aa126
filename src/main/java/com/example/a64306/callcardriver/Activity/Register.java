/*
 * Runs driver account registration by phone number. The user requests an SMS code, and on success
 * the screen starts MyService, which drives the countdown through the shared static
 * MyService.timebutton. Pressing submit runs a fixed chain of field checks that stops at the first
 * failure with a toast, then posts the registration. A progress HUD covers the request, and a
 * success status closes the screen. The protocol link opens Agreement with id 3.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.MyAppliction.MyService;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.MyPattern;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

public class Register extends AppCompatActivity implements View.OnClickListener {


    TextView protocol;
    EditText phonenumber, password, code, surepassword;
    Button getcode, submit;
    CheckBox sure;
    Toolbar mytollbar;
    TextView title;
    /**
     * The indeterminate spinner is created once in onCreate and reused for every submit; both
     * request callbacks dismiss it.
     */
    KProgressHUD hud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("提交中");

        FindView();
    }

    /**
     * FindView sets this static field, and onDestroy only clears it if it still points to this
     * screen's button. That way a button stored by a newer screen is left untouched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown keeps no closed screen's button.
        if (MyService.timebutton == getcode) {
            MyService.timebutton = null;
        }
    }

    private void FindView() {
        protocol = findViewById(R.id.protocol);
        protocol.setOnClickListener(this);
        phonenumber = findViewById(R.id.phonenumber);
        code = findViewById(R.id.code);
        password = findViewById(R.id.password);
        surepassword = findViewById(R.id.surepassword);
        getcode = findViewById(R.id.getcode);
        // The button is handed to MyService through a static field before the service is ever
        // started, so the service finds it once setGetcode succeeds.
        MyService.timebutton = getcode;
        getcode.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        sure = findViewById(R.id.sure);
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);

        title.setText("注册");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Encodes a value for use as a URL query parameter
    private String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The agent id comes from preferences, and the phone goes into the query unencoded while the
     * SMS code is encoded. The password travels as a POST form field rather than in the URL. The
     * HUD is shown before the call and dismissed in both callbacks, so every outcome removes it.
     */
    private void Register(String phone, String smscode, String paw) {
        hud.show();
        int agentId = PreferencesUtils.getInt(this, "AgentID");
        String url = Constant.url + "User/Register?agentId=" + agentId + "&mobile=" + phone + "&code=" + encode(smscode);
        OkHttpUtils.post().url(url).addParams("password", paw).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                hud.dismiss();
                Toast.makeText(Register.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                hud.dismiss();
                SuccessEnerty successEnerty = JSON.parseObject(s, SuccessEnerty.class);
                // On status 1 the server message is shown and the screen closes. Any other status
                // shows the message and keeps the form open so the user can retry.
                if (successEnerty.getStatus() == 1) {
                    Toast.makeText(Register.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(Register.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the server to send a code, with types=0, to the given number. MyService is started only
     * after a status-1 reply, so a failed send does not start the countdown.
     */
    private void setGetcode(String phonenumber) {
        int agentId = PreferencesUtils.getInt(this, "AgentID");
        String url = Constant.url + "User/SendSmsCode?mobile=" + phonenumber + "&agentId=" + agentId + "&types=0";
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(Register.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s) {
                SuccessEnerty successEnerty = JSON.parseObject(s, SuccessEnerty.class);
                if (successEnerty.getStatus() == 1) {
                    Toast.makeText(Register.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                    Intent service = new Intent(Register.this, MyService.class);
                    startService(service);
                } else {
                    Toast.makeText(Register.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles three views: the code button, the submit button and the protocol link. Each
        // check returns early, so at most one toast appears per click.
        switch (view.getId()) {
            case R.id.getcode:
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Register.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // The empty check trims but this pattern check receives the untrimmed text, so
                // surrounding spaces are left for MyPattern.PhoneCheck to judge.
                if (!MyPattern.PhoneCheck(phonenumber.getText().toString())) {
                    Toast.makeText(Register.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                setGetcode(phonenumber.getText().toString());
                break;
            case R.id.submit:
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Register.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!MyPattern.PhoneCheck(phonenumber.getText().toString())) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (code.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Register.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Register.this, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // Length is measured on the untrimmed text, so " abcde" counts as 6 characters and
                // passes, while a 19-character password fails. An all-space password never gets
                // here, because the trimmed empty check above rejects it first.
                if (password.getText().toString().length() < 6 || password.getText().toString().length() > 18) {
                    Toast.makeText(this, "密码介于6到18位之间", Toast.LENGTH_LONG).show();
                    return;
                }

                if (surepassword.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Register.this, "请确认密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // Compared exactly, without trimming, so a trailing space in only one field counts
                // as a mismatch.
                if (!password.getText().toString().equals(surepassword.getText().toString())) {
                    Toast.makeText(Register.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!sure.isChecked()) {
                    Toast.makeText(Register.this, "请勾选协议", Toast.LENGTH_LONG).show();
                    return;
                }

                // The raw, untrimmed field values are sent, which matches what the length and
                // equality checks tested.
                Register(phonenumber.getText().toString(), code.getText().toString(), password.getText().toString());
                break;
            case R.id.protocol:
                Intent intent = new Intent();
                // The Agreement screen receives id 3 to choose which document to show.
                intent.putExtra("id", 3);
                intent.setClass(this, Agreement.class);
                startActivity(intent);
                break;
        }
    }

}
