/*
 * Submits a driver application in two stages once the agreement box is ticked. The text fields
 * held in Constant.applyDriverEnerty are posted to ApplyDriver first. On status 1, each non-null
 * photo File is uploaded in its own multipart request, tagged with the returned DriverID and the
 * photo's key. After every upload has answered, FinishUp dismisses the progress HUD, resets the
 * shared entity, opens RegisterSuccessActivity and finishes the host activity. The xieyi link
 * opens DetailsActivity with an id extra of 3.
 */
package com.example.a64306.callcardriver.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.DetailsActivity;
import com.example.a64306.callcardriver.Activity.RegisterSuccessActivity;
import com.example.a64306.callcardriver.JsonEnerty.ApplyDriverEnerty;
import com.example.a64306.callcardriver.JsonEnerty.DriverEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SureRegisterFragment extends Fragment {
    TextView xieyi;
    CheckBox sure;
    Button submit;
    View view;
    /**
     * Created in onCreateView and shown from submit until the whole upload sequence ends or the
     * application is refused.
     */
    KProgressHUD hud;
    public static SureRegisterFragment instance(){
        return new SureRegisterFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.surregoster_layout,null);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("提交资料");
        FindView();
        return view;
    }
    private void FindView(){
        xieyi = (TextView) view.findViewById(R.id.xieyi);
        sure =(CheckBox) view.findViewById(R.id.sure);
        submit = (Button) view.findViewById(R.id.submit);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id",3);
                intent.setClass(getActivity(), DetailsActivity.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked nothing is sent; only a toast is shown.
                if(!sure.isChecked()){
                    Toast.makeText(getActivity(),"请勾选协议",Toast.LENGTH_LONG).show();
                }else {
                    sendDriverInfo();
                }
            }
        });
    }
    private void sendDriverInfo(){
        // The progress HUD is dismissed in FinishUp, or here when the application is refused.
        hud.show();
        String url = Constant.url +"Driver/ApplyDriver";
        // The keys are the server's form parameter names; the values come unchanged from what the
        // earlier steps stored in the shared entity.
        Map<String,String> map = new HashMap<>();
        map.put("trueName",Constant.applyDriverEnerty.getTrueName());
        map.put("idCardNo",Constant.applyDriverEnerty.getIdCardNo());
        map.put("agentId",Constant.applyDriverEnerty.getAgentId());
        map.put("emergencyContact",Constant.applyDriverEnerty.getEmergencyContact());
        map.put("emergencyContactPhone",Constant.applyDriverEnerty.getEmergencyContactPhone());
        map.put("licensePlateColor",Constant.applyDriverEnerty.getLicensePlateColor());
        map.put("licensePlateNumber",Constant.applyDriverEnerty.getLicensePlateNumber());
        map.put("vehicleID",Constant.applyDriverEnerty.getVehicleID());
        map.put("Location",Constant.applyDriverEnerty.getLocation());
        map.put("Longitude",Constant.applyDriverEnerty.getLongitude());//经度
        map.put("Latitude",Constant.applyDriverEnerty.getLatitude());//纬度
        String token = PreferencesUtils.getString(getActivity(), "token");
        // The access token saved in preferences is sent as the accessToken header.
        OkHttpUtils.post().url(url).params(map).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                hud.dismiss();
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                DriverEnerty driverEnerty =JSON.parseObject(response,DriverEnerty.class);
                if(driverEnerty.getStatus()==1){
                    // The HUD stays visible through the photo uploads; only the refused branch
                    // dismisses it here.
                    UploadPhoto(driverEnerty.getDriverID());
                }else {
                    hud.dismiss();
                    Toast.makeText(getActivity(),driverEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    private void UploadPhoto(String driver){
        String url = Constant.url +"Driver/UploadApplyImage";
        String token = PreferencesUtils.getString(getActivity(), "token");
        // HashMap iteration order is unspecified, so the uploads start in no fixed order;
        // completion is counted, not ordered.
        Map<String,File> map = new HashMap<>();
        map.put("IdCardPhoto",Constant.applyDriverEnerty.getIdCard());
        map.put("HandheldCardPhoto",Constant.applyDriverEnerty.getBindIdCard());
        map.put("DriversLicensePhoto",Constant.applyDriverEnerty.getCarIdCard());
        map.put("DrivingLicensePhoto",Constant.applyDriverEnerty.getDriverlicense());
        map.put("Veh45DegSidePhoto",Constant.applyDriverEnerty.getCarPhoto());

        // The keys are copied into a list so that index i names the same key in both loops below.
        ArrayList<String> arrayList = new ArrayList<>();
        for(String key :map.keySet()){
            arrayList.add(key);
        }
        // Counts the photos actually present; for example with 5 keys and 2 null files, finalSize
        // is 3.
        int tures=0;
        for(int i=0;i<map.size();i++){
            if(map.get(arrayList.get(i))!=null){
             tures++;
            }
        }
        final int finalSize = tures;
        // A one-element array lets the anonymous callbacks increment a counter that Java requires
        // to be captured as final.
        final int count[]={0};
        // With no files, the application finishes at once and the loop below sends nothing.
        if (finalSize == 0) {
            FinishUp();
        }

        for(int i=0;i<map.size();i++){
            if(map.get(arrayList.get(i))!=null) {
                // Each file is sent under the part name "file" as key plus ".jpg", for example
                // "IdCardPhoto.jpg", with the key repeated in FileName.
                OkHttpUtils.post().url(url).addParams("DriverID", driver).addParams("FileName", arrayList.get(i)).addHeader("accessToken", token).addFile("file", arrayList.get(i) + ".jpg", map.get(arrayList.get(i))).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) return;
                        // Every answer, failed or refused, counts toward completion.
                        count[0]++;
                        // With finalSize 3, the third answer, whether success or failure, triggers
                        // FinishUp.
                        if (count[0] == finalSize) {
                            FinishUp();
                        }
                        Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        SuccessEnerty enerty = JSON.parseObject(response, SuccessEnerty.class);
                        // A refused upload only shows the server message; it still counts toward
                        // completion below.
                        if (enerty.getStatus() != 1) {
                            Toast.makeText(getActivity(),enerty.getMsg(),Toast.LENGTH_LONG).show();
                        }
                        count[0]++;
                        if (count[0] == finalSize) {
                            FinishUp();
                        }
                    }
                });
            }
        }
    }
    private void FinishUp(){
        hud.dismiss();
        // Replaces the shared entity so a later application starts with empty fields and no files.
        Constant.applyDriverEnerty =new ApplyDriverEnerty();
        Intent intent = new Intent();
        intent.setClass(getActivity(),RegisterSuccessActivity.class);
        getActivity().startActivity(intent);
        // Finishes the host activity so Back does not return to the filled-in form.
        getActivity().finish();
    }
}
