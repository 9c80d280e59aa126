/*
 * Shows the registration-succeeded screen, where the back arrow and button both close it. When the
 * shared driver profile reports a deposit status of 1, the screen opens SepositActivity instead
 * and finishes at once. Constant.driverInfoEnerty must already hold a driver profile by the time
 * this screen opens, since it is read with no check.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;

public class RegisterSuccessActivity extends AppCompatActivity {

    TextView title;
    Toolbar mytollbar;
    Button submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_success_layout);
        FindView();

    }

    private void FindView() {
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);

        title.setText("注册成功");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This redirect runs during onCreate, so with deposit status 1 the success screen is
        // replaced by the deposit screen and the back stack keeps only the deposit screen.
        if (Constant.driverInfoEnerty.getUserInfo().getSepositStatus() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, SepositActivity.class);
            startActivity(intent);
            finish();

        }
    }
}
