/*
 * Shows the signed-in user's profile and lets them change their nickname, real name, sex, head
 * photo and driver status, each with its own POST request. onCreate sets up the dialog library,
 * binds the views and calls getUserInfo. Every update callback calls getUserInfo again on status
 * 1, so the screen always ends up showing what the server holds. All requests send the token from
 * preferences as the accessToken header. A status of -1 from any of them posts LoginBus(true) and
 * closes the screen. A new head photo goes through the image picker, then onActivityResult, then
 * FileUtils.saveBitmap, then UpdateHead.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.FileUtils;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView head;
    TextView nickname;
    TextView level;
    TextView phone;
    TextView truename;
    TextView sex;
    TextView area;
    TextView registertime;
    TextView carinfo;
    /**
     * On a click, onClick reads this switch's opened state to choose the status that is sent.
     * getUserInfo sets the switch from the server's value.
     */
    SwitchView carstatus;
    /**
     * This row is shown or hidden by getUserInfo, based on the user's types value.
     */
    LinearLayout carstatusLayout;
    TextView carlaction;
    /**
     * Holds the latest parsed reply from getUserInfo. It is overwritten on each reply, including
     * failed ones.
     */
    UserInfoEnerty userInfoEnerty;
    TextView updatepass;
    Button submit;
    /**
     * The request code for the image picker. onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * This list is replaced by the picker's result list in onActivityResult. The initial empty
     * list is never read before that.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    Toolbar mytollbar;
    TextView title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        // The dialog library is set up before any view can be tapped, because onClick opens its
        // alert and sheet dialogs.
        DialogUIUtils.init(getApplication());
        FindView();
        // getUserInfo runs after FindView because its callback writes into the views bound there.
        getUserInfo();
    }

    /**
     * Each editable row registers the activity as its click listener, and onClick dispatches on
     * the view id. The level, area, registration time, car info and location rows get no listener
     * and only display data.
     */
    private void FindView() {
        carstatusLayout = findViewById(R.id.carstatusLayout);
        updatepass = findViewById(R.id.updatepass);
        updatepass.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        head = findViewById(R.id.head);
        head.setOnClickListener(this);
        nickname = findViewById(R.id.nickname);
        nickname.setOnClickListener(this);
        level = findViewById(R.id.level);
        phone = findViewById(R.id.phone);
        phone.setOnClickListener(this);
        truename = findViewById(R.id.truename);
        truename.setOnClickListener(this);
        sex = findViewById(R.id.sex);
        sex.setOnClickListener(this);
        area = findViewById(R.id.area);
        registertime = findViewById(R.id.registertime);
        carinfo = findViewById(R.id.carinfo);
        carstatus = findViewById(R.id.carstatus);
        carstatus.setOnClickListener(this);
        carlaction = findViewById(R.id.carlaction);
        mytollbar = findViewById(R.id.mytollbar);
        title = findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("个人信息");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //获取用户信息
    private void getUserInfo(){
        String token = PreferencesUtils.getString(this,"token");
        String url = Constant.url+"User/GetUserInfo";
        // A GET request with only the token header. The reply fills every profile row.
        OkHttpUtils.get()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply is stored in the field rather than a local, so it stays
                        // available after the callback ends.
                        userInfoEnerty = JSON.parseObject(response,UserInfoEnerty.class);
                        if(userInfoEnerty.getStatus()==1){
                            // The shared static copy is replaced only on status 1, so a failed or
                            // expired reply leaves the previous copy in place.
                            Constant.userInfoEnerty = userInfoEnerty;
                            nickname.setText(userInfoEnerty.getUserInfo().getNickName());
                            phone.setText(userInfoEnerty.getUserInfo().getMobile());
                            truename.setText(userInfoEnerty.getUserInfo().getTrueName());
                            area.setText(userInfoEnerty.getUserInfo().getArea());
                            registertime.setText(userInfoEnerty.getUserInfo().getCreateTime());
                            // Sex code 0 shows the unknown label and 1 shows the first label. Any
                            // other value, including 2, shows the second label. This matches the
                            // sheet in onClick, where position 0 sends "1" and position 1 sends
                            // "2".
                            if(userInfoEnerty.getUserInfo().getSex()==0)
                                sex.setText("未知");
                            else if(userInfoEnerty.getUserInfo().getSex()==1)
                                sex.setText("男");
                            else
                                sex.setText("女");
                            // Levels 0, 1 and 2 each have their own label. Any other value, for
                            // example 3 or -1, falls through to the last label.
                            if(userInfoEnerty.getUserInfo().getLevel()==0)
                                level.setText("普通会员");
                            else if(userInfoEnerty.getUserInfo().getLevel()==1)
                                level.setText("VIP会员");
                            else if(userInfoEnerty.getUserInfo().getLevel()==2)
                                level.setText("白金会员");
                            else
                                level.setText("钻石会员");
                            // A null vehicle name or plate becomes an empty string, so "null" is
                            // never shown. For example, a name "X" with a null plate gives "X  ",
                            // and with both null the text is just the two spaces.
                            carinfo.setText((userInfoEnerty.getUserInfo().getVehicleName()==null?"":userInfoEnerty.getUserInfo().getVehicleName())+"  "+(userInfoEnerty.getUserInfo().getLicensePlateNumber()==null?"":userInfoEnerty.getUserInfo().getLicensePlateNumber()));
                            // Any exception while reading the location address, such as a missing
                            // location object, clears the row instead of ending the callback
                            // early. The switch, the row visibility and the photo below still get
                            // set.
                            try {
                                carlaction.setText(userInfoEnerty.getUserInfo().getLocation().getAddress());
                            }catch (Exception e){
                                carlaction.setText("");
                                e.printStackTrace();
                            }
                            // This sets the switch to the status the server holds. After an
                            // UpdateCarStatus success, getUserInfo runs again and resets the
                            // switch to the server's value.
                            carstatus.setOpened(userInfoEnerty.getUserInfo().isDriverStatus());
                            // The driver status row is shown only when types equals 1. Any other
                            // value hides it and takes up no space.
                            if(userInfoEnerty.getUserInfo().getTypes()==1)
                                carstatusLayout.setVisibility(View.VISIBLE);
                            else
                                carstatusLayout.setVisibility(View.GONE);
                            //加载头像
                            new RequestOptions().skipMemoryCache(false);
                            // The head photo is cropped to a circle before it is placed in the
                            // head view.
                            RequestOptions circleCropTransform = RequestOptions.circleCropTransform();
                            // Glide refuses a destroyed activity: a reply that comes after the
                            // user left loads no photo.
                            if(!isDestroyed())
                                Glide.with(UserInfoActivity.this).load(userInfoEnerty.getUserInfo().getHeadUrl()).apply(circleCropTransform).into(head);
                        }else if(userInfoEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,userInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });
    }
    //修改昵称
    private void UpdateNickName(String nickname){
        String token = PreferencesUtils.getString(this,"token");
        // The nickname goes in the query string, so Uri.encode escapes it. For example, a space
        // becomes %20. The POST itself carries no form fields.
        String url = Constant.url+"User/UpdateNickName?nickName="+Uri.encode(nickname);
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            // getUserInfo only starts a new request, so the toast appears before
                            // the refreshed values arrive.
                            getUserInfo();
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else if(successEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }

                });
    }
    //修改性别
    private void UpdateSex(String sex){
        String token = PreferencesUtils.getString(this,"token");
        // The value is added to the URL without encoding. The only caller passes "1" or "2", which
        // need no escaping.
        String url = Constant.url+"User/UpdateSex?Sex="+sex;
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            getUserInfo();
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else if(successEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });

    }
    //修改真实姓名
    private void UpdateTrueName(String TrueName){
        String token = PreferencesUtils.getString(this,"token");
        // The real name is encoded the same way as the nickname, because it also goes in the query
        // string.
        String url = Constant.url+"User/UpdateTrueName?trueName="+Uri.encode(TrueName);
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            getUserInfo();
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else if(successEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });
    }
    //修改头像
    private void UpdateHead(File file){
        String token = PreferencesUtils.getString(this,"token");
        String url = Constant.url+"User/UploadHeadPhoto";
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .addFile("file","head.jpg",file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            // On success the refresh reloads the head URL from the server, and
                            // Glide then shows the new photo.
                            getUserInfo();
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else if(successEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });
    }
    //修改车载状态
    private void UpdateCarStatus(String carstatus){
        String token = PreferencesUtils.getString(this,"token");
        // The status is "1" or "0", taken from the switch in onClick.
        String url = Constant.url+"Driver/UpdateDriverStatus?Status="+carstatus;
        OkHttpUtils.post()
                .url(url)
                .addHeader("accessToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(UserInfoActivity.this,R.string.intenterror,Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        // On any status other than 1, the switch keeps the position the user gave
                        // it. Only a successful refresh brings it back in line with the server.
                        SuccessEnerty successEnerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(successEnerty.getStatus()==1){
                            getUserInfo();
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                        }else if(successEnerty.getStatus()==-1){
                            Toast.makeText(UserInfoActivity.this,"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            finish();
                        }else
                            Toast.makeText(UserInfoActivity.this,successEnerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so nothing is uploaded and the
        // current photo stays.
        if (requestCode == REQUEST_IMAGE&& resultCode == RESULT_OK) {
            // The picker returns its chosen paths in this extra. The list replaces mSelectPath.
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            String path = null;
            // Only the last path in the list is kept. An empty list leaves path null, and nothing
            // is uploaded.
            for(int i =0;i<mSelectPath.size();i++){
                path = mSelectPath.get(i);
            }
            if(path!=null){
                //将本地的图片发送给服务器
                UpdateHead(FileUtils.saveBitmap(""+new Date(System.currentTimeMillis()).getTime(), path));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head:{
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // 最大可选择图片数量
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                // 选择模式
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                // The picker's result comes back to onActivityResult under REQUEST_IMAGE.
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            }
            case R.id.nickname:{
                // The dialog's typed text arrives in onGetInput. onPositive does nothing, so all
                // the work for this row is done there.
                DialogUIUtils.showAlert(this, "修改昵称","","请输入昵称",null,"确定","取消",false,true,true, new DialogUIListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onGetInput(CharSequence input1, CharSequence input2) {
                        super.onGetInput(input1, input2);
                        // Text of only spaces is rejected. Text that passes is sent untrimmed, so
                        // leading and trailing spaces reach the server.
                        if(input1.toString().trim().isEmpty()){
                            Toast.makeText(UserInfoActivity.this,"昵称不能为空",Toast.LENGTH_LONG).show();
                        }else {
                            UpdateNickName(input1.toString());
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
                break;
            }
            case R.id.phone:{
                // The phone number is not edited here. The row opens BindPhone, and this screen is
                // not refreshed when the user comes back.
                Intent intent = new Intent();
                intent.setClass(UserInfoActivity.this,BindPhone.class);
                startActivity(intent);
                break;
            }
            case R.id.truename:{
                DialogUIUtils.showAlert(this, "修改真实姓名","","请输入姓名",null,"确定","取消",false,true,true, new DialogUIListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onGetInput(CharSequence input1, CharSequence input2) {
                        super.onGetInput(input1, input2);
                        // The same empty check as the nickname: spaces alone are rejected, and
                        // untrimmed text is sent.
                        if(input1.toString().trim().isEmpty()){
                            Toast.makeText(UserInfoActivity.this,"姓名不能为空",Toast.LENGTH_LONG).show();
                        }else {
                            UpdateTrueName(input1.toString());
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
                break;
            }
            case R.id.sex:{
                List<TieBean> mTieButtons = new ArrayList<>();
                mTieButtons.add(new TieBean("男"));
                mTieButtons.add(new TieBean("女"));
                // The sheet's item positions become the sex codes. The "男" item at position 0
                // sends "1", and the "女" item at position 1 sends "2".
                DialogUIUtils.showSheet(this, mTieButtons, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        // position + 1 turns the zero-based item index into the server's sex code.
                        UpdateSex(""+(position+1));
                    }
                    @Override
                    public void onBottomBtnClick() {

                    }
                }).show();
                break;
            }
            case R.id.carstatus:{
                // The switch's current opened state decides the request: opened sends "1" and
                // closed sends "0".
                if(carstatus.isOpened())
                    UpdateCarStatus("1");
                else
                    UpdateCarStatus("0");
                break;
            }
            case R.id.updatepass:{
                Intent intent = new Intent();
                // This opens the password screen, which closes itself when the change succeeds.
                intent.setClass(UserInfoActivity.this,UpdatePassword.class);
                startActivity(intent);
                break;
            }
            case R.id.submit:{
                // Submit posts the same LoginBus(true) event as the expired-session branches and
                // then closes the screen.
                EventBus.getDefault().post(new LoginBus(true));
                finish();
                break;
            }
        }
    }
}
