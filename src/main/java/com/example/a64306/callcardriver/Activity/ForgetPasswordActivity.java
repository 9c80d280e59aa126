/*
 * Lets a user reset a forgotten password by phone verification, using two server calls. FindView
 * puts the get-code button into the static MyService.timebutton, and onDestroy removes it again if
 * it is still there. A code request whose reply has status 1 starts MyService. Submit checks the
 * phone, code and both password fields in a fixed order and shows a toast for the first one that
 * fails; only when all pass does it post the reset, and a status 1 reply closes the screen. The
 * register link opens Register and closes this screen, while the login link and the toolbar back
 * arrow only close it.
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

import okhttp3.Call;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Spinner shown while the reset request is running. It is built in onCreate, so Revise depends
     * on onCreate having run first.
     */
    KProgressHUD hud;
    TextView register, login;
    EditText phonenumber, code, password, surepassword;
    Button getcode, submit;
    Toolbar mytollbar;
    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_layout);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("提交中");
        // FindView has to come after setContentView, because every findViewById call searches the
        // layout inflated there.
        FindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown keeps no closed screen's button.
        if (MyService.timebutton == getcode) {
            MyService.timebutton = null;
        }
    }

    private void FindView() {
        register = findViewById(R.id.register);
        register.setOnClickListener(this);
        login = findViewById(R.id.login);
        login.setOnClickListener(this);
        phonenumber = findViewById(R.id.phonenumber);
        code = findViewById(R.id.code);
        password = findViewById(R.id.password);
        surepassword = findViewById(R.id.surepassword);
        getcode = findViewById(R.id.getcode);
        // The button is stored here, before any code can be requested, so the field already holds
        // it when setGetcode later starts MyService.
        MyService.timebutton = getcode;
        getcode.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("忘记密码");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Mobile and code go in the query string and the password goes in the form body, which keeps
     * it out of the URL. The code is percent-encoded; the mobile number has already passed
     * MyPattern.PhoneCheck in onClick.
     */
    private void Revise(String mobile, String code, String password) {
        // Both callbacks dismiss the spinner first, so it closes on success, on a server rejection
        // and on a network failure alike.
        hud.show();
        String url = Constant.url + "User/ResetPassword?mobile=" + mobile + "&code=" + Uri.encode(code);
        OkHttpUtils.post().url(url).addParams("password", password).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                hud.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                hud.dismiss();
                SuccessEnerty successEnerty = JSON.parseObject(response, SuccessEnerty.class);
                // The server message is shown either way. Only status 1 finishes the screen; any
                // other status keeps the form filled in so the user can correct it and resubmit.
                if (successEnerty.getStatus() == 1) {
                    Toast.makeText(ForgetPasswordActivity.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code to phone, tagged with the stored AgentID and types=2. No
     * spinner is shown, and both failure and reply only produce a toast.
     */
    private void setGetcode(String phone) {
        // AgentID is read from preferences on every tap, so a value saved elsewhere is picked up
        // by the next request.
        int agentID = PreferencesUtils.getInt(this, "AgentID");
        String url = Constant.url + "User/SendSmsCode?mobile=" + phone + "&agentId=" + agentID + "&types=2";
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ForgetPasswordActivity.this, R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                SuccessEnerty enerty = JSON.parseObject(response, SuccessEnerty.class);
                // MyService starts only on status 1, so a rejected number or a network error
                // leaves it unstarted.
                if (enerty.getStatus() == 1) {
                    Toast.makeText(ForgetPasswordActivity.this, enerty.getMsg(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ForgetPasswordActivity.this, MyService.class);
                    startService(intent);
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, enerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The Intent is created on every click but used only by the register branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.submit:
                // Each check that fails shows its own toast and breaks out of the switch. The
                // order is: phone empty, phone format, code empty, password empty, password
                // length, confirmation empty, mismatch. Revise runs only when all of them pass.
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    break;
                } else if (MyPattern.PhoneCheck(phonenumber.getText().toString())) {
                    if (code.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (password.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ForgetPasswordActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                        break;
                    } else if (password.getText().toString().length() < 6 || password.getText().toString().length() > 18) {
                        Toast.makeText(ForgetPasswordActivity.this, "密码介于6到18位之间", Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        if (surepassword.getText().toString().trim().isEmpty()) {
                            Toast.makeText(ForgetPasswordActivity.this, "请确认密码", Toast.LENGTH_LONG).show();
                            break;
                        } else if (!password.getText().toString().equals(surepassword.getText().toString())) {
                            Toast.makeText(ForgetPasswordActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            Revise(phonenumber.getText().toString(), code.getText().toString(), password.getText().toString());
                            break;
                        }
                    }
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    break;
                }
            // Uses the same two phone checks as submit; requesting a code needs nothing but a
            // valid number.
            case R.id.getcode:
                if (phonenumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    break;
                } else if (MyPattern.PhoneCheck(phonenumber.getText().toString())) {
                    setGetcode(phonenumber.getText().toString());
                    break;
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    break;
                }
            // This screen finishes after starting Register, so pressing back from Register skips
            // it.
            case R.id.register:
                intent.setClass(this, Register.class);
                startActivity(intent);
                finish();
                break;
            // Only finishes, which returns to the screen that opened this one, such as
            // LoginActivity through its forget link.
            case R.id.login:
                finish();
                break;
        }

    }
}
