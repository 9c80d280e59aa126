/*
 * Collects a feedback report and submits it in two steps: a type from a server-provided list, a
 * phone number, a text, and photos. onCreateView prepares the progress HUD and wires the views. It
 * also seeds the photo list with an "add" entry and fetches the types into arrayList. Submitting
 * validates the inputs, shows the HUD and posts the text to Feedback/SubmitFeedback. If that
 * succeeds and the photo list does not hold exactly one entry, the returned feedback id is used to
 * upload the photos to Feedback/UploadImage. The HUD stays up until one of these callbacks ends
 * the flow, and a successful upload finishes the host activity.
 */
package com.example.a64306.callcardriver.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.adapter.TieAdapter;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.example.a64306.callcardriver.Adapter.PhotoAdapter;
import com.example.a64306.callcardriver.JsonEnerty.FeedBackSuccEnerty;
import com.example.a64306.callcardriver.JsonEnerty.FeedBackTypeEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.FileUtils;
import com.example.a64306.callcardriver.Utils.MyPattern;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.MyGridView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class FeedBackFragment extends Fragment implements View.OnClickListener {
    View view;
    TextView type;
    TextView phone;
    TextView feedbackcontent;
    MyGridView photogrid;
    PhotoAdapter photoAdapter;
    //已选的图片
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private static final int REQUEST_IMAGE = 2;
    /**
     * ID of the type last picked in the bottom sheet, sent as groupId. It stays null until a type
     * is picked.
     */
    String typeId;
    /**
     * Created in onCreateView, shown by the submit handler, and dismissed by whichever request
     * callback ends the submission.
     */
    KProgressHUD hud;
    Button submit;
    public static FeedBackFragment instance(){
        return new FeedBackFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feedback,null);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("提交中");
        FindView();
        setPhotoAdapter();
        getType();
        return view;
    }

    private void FindView() {
        type = (TextView) view.findViewById(R.id.type);
        type.setOnClickListener(this);
        phone = (TextView) view.findViewById(R.id.phone);
        feedbackcontent = (TextView) view.findViewById(R.id.feedbackcontent);
        photogrid = (MyGridView) view.findViewById(R.id.photogrid);
        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        photogrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the "add" entry opens the image selector; tapping any other cell does
                // nothing.
                if(mSelectPath.get(i).equals("add")) {
                    Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                    // 最大图片选择数量
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 5);
                    // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                    // 默认选择
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
    }
    /**
     * Feedback types from Feedback/GetGroup, kept in the server's order. The type sheet is built
     * from this list, so a position in the sheet is also an index here.
     */
    ArrayList<FeedBackTypeEnerty.ListBean> arrayList = new ArrayList<>();
    private void getType() {
        String url = Constant.url +"Feedback/GetGroup";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                FeedBackTypeEnerty enerty = JSON.parseObject(response,FeedBackTypeEnerty.class);
                if(enerty.getStatus() == 1){
                    // Until this runs, tapping the type field shows a toast instead of the sheet.
                    arrayList.addAll(enerty.getList());
                }else{
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * mobile is the phone number and contents is the feedback text. typeId is whatever was last
     * picked in the type sheet.
     */
    private void FeedBack(String mobile, String contents) {
        // The token is read from preferences under "token" and sent in the accessToken header of
        // both submission requests.
        String token = PreferencesUtils.getString(getActivity(),"token");
        // 反馈内容需编码，避免 & # 等字符破坏查询参数
        String url = Constant.url + "Feedback/SubmitFeedback?mobile="+mobile+"&groupId="+typeId+"&contents="+Uri.encode(contents);
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if(getActivity()==null) return;
                hud.dismiss();
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                FeedBackSuccEnerty enerty = JSON.parseObject(response,FeedBackSuccEnerty.class);
                if(enerty.getStatus() == 1) {
                    // A photo list of exactly one entry skips the upload and ends the submission
                    // here with the server's message. Any other size goes on to UploadImg with the
                    // feedback id the server returned.
                    if(mSelectPath.size() != 1) {
                        UploadImg(enerty.getFeedbackId());
                    }else{
                        hud.dismiss();
                        Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }else{
                    hud.dismiss();
                    Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends every path in mSelectPath except the "add" entry in one multipart request tied to
     * feedbackId. Each file comes from FileUtils.saveBitmap and is keyed as feedback<i>.jpg, where
     * i is its index in mSelectPath, so no two keys collide. For example, paths at indices 0 and 2
     * become feedback0.jpg and feedback2.jpg.
     */
    private void UploadImg(String feedbackId) {
        String url = Constant.url +"Feedback/UploadImage";
        String token = PreferencesUtils.getString(getActivity(),"token");
        Map<String,File> files = new HashMap<>();
        for(int i=0;i <mSelectPath.size();i++){
            if(!mSelectPath.get(i).equals("add")){
            // The current time in milliseconds, as text, is the first argument given to
            // FileUtils.saveBitmap.
            File file = FileUtils.saveBitmap(new Date(System.currentTimeMillis()).getTime()+"",mSelectPath.get(i));
            files.put("feedback"+i+".jpg",file);
            }
        }
        OkHttpUtils.post().url(url).addParams("feedbackId",feedbackId).addHeader("accessToken",token).addFiles("file",files).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if(getActivity()==null) return;
                        hud.dismiss();
                        Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if(getActivity()==null) return;
                        // The HUD is dismissed before the status is checked, so any reply ends the
                        // progress display.
                        hud.dismiss();
                        SuccessEnerty enerty = JSON.parseObject(response,SuccessEnerty.class);
                        if(enerty.getStatus() == 1){
                            Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }else if(enerty.getStatus() == -1){
                            Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new LoginBus(true));
                            getActivity().finish();
                        }else{
                            Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the current photo list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT) != null) {
                    // The selector's result replaces the whole list, so the "add" entry is dropped
                    // here and the grid shows only the returned paths.
                    mSelectPath.clear();
                    mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                    // If 5 paths come back, the first is removed and 4 stay; with 4 or fewer,
                    // nothing is removed.
                    if(mSelectPath.size() >=5){
                        mSelectPath.remove(0);
                    }
                    photoAdapter.notifyDataSetChanged();

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after FindView, because it binds to photogrid. The "add" entry it appends is what
     * lets the first tap open the selector.
     */
    private void setPhotoAdapter() {
        mSelectPath.add("add");
        photoAdapter = new PhotoAdapter(mSelectPath,getActivity());
        photogrid.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.type://反馈类型
                // arrayList is empty until getType succeeds, and stays empty if that request
                // failed.
                if(arrayList.size() == 0){
                    Toast.makeText(getActivity(),"未获取到反馈类型",Toast.LENGTH_LONG).show();
                }else {
                    List<TieBean> list = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        list.add(new TieBean(arrayList.get(i).getName()));
                    }
                    // This adapter is assigned to the BuildBean's mAdapter before show is called.
                    TieAdapter adapter = new TieAdapter(getActivity(), list, true);
                    BuildBean bean = DialogUIUtils.showMdBottomSheet(getActivity(), true, "", list, 0, new DialogUIItemListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            // position maps onto arrayList because the sheet's list was built from
                            // it in the same order.
                            typeId = arrayList.get(position).getID();
                            type.setText(arrayList.get(position).getName());
                        }
                    });
                    bean.mAdapter = adapter;
                    bean.show();
                }
                break;
            case R.id.submit://提交
                // Checks run in order: empty phone, then MyPattern.PhoneCheck, then content that
                // is blank after trimming. Only the first failing check shows its toast.
                if(phone.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"请输入电话号码",Toast.LENGTH_LONG).show();
                }else if(!MyPattern.PhoneCheck(phone.getText().toString())){
                    Toast.makeText(getActivity(),"请输入正确的手机号码",Toast.LENGTH_LONG).show();
                }else if(feedbackcontent.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请输入您的意见",Toast.LENGTH_LONG).show();
                }else{
                    hud.show();
                    // The content is sent untrimmed; trim is used only for the blank test.
                    FeedBack(phone.getText().toString(),feedbackcontent.getText().toString());
                }
                break;
        }
    }
}
