/*
 * Collects the first step of a driver application: real name, ID-card number, city, and an
 * emergency contact's name and phone. On creation it shows the account's mobile, fills the fields
 * from Constant.driverInfoEnerty when that is present and isOrdriverModel is true, and fetches the
 * agent/city list. That list feeds the city picker and preselects the driver's current agent.
 * Pressing next runs the checks in a fixed order and stops at the first failure with a toast. Only
 * when every check passes are the values copied into Constant.applyDriverEnerty and a
 * StepBus(true) posted on EventBus.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.example.a64306.callcardriver.Activity.BindPhone;
import com.example.a64306.callcardriver.JsonEnerty.CityListEnerty;
import com.example.a64306.callcardriver.MyAppliction.StepBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.MyPattern;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoFragment extends Fragment implements View.OnClickListener {
    View view;
    EditText truename,ID,contacts ,phonenumber;
    Button next;

    CityListEnerty cityListEnerty;
    /**
     * Kept parallel with cityItem: index i in cityItem is the city name of element i here, so a
     * picker index maps straight back to its agent.
     */
    ArrayList<CityListEnerty.ListBean> arrayList =new ArrayList<>();
    ArrayList<String> cityItem = new ArrayList<>();
    TextView city,bindphone;
    /**
     * Stays 0 until the user picks a city or a matching agent is preselected; next guards it only
     * through the city label check.
     */
    int agentId;
    public static PersonInfoFragment instance(){
        return new PersonInfoFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personinfo_layout,null);
        FindView();
        getCityList();

        return view;
    }
    private void FindView(){
        bindphone = (TextView)view.findViewById(R.id.bindphone);
        bindphone.setOnClickListener(this);
        // Assumes Constant.userInfoEnerty has been loaded before this fragment is created.
        bindphone.setText(Constant.userInfoEnerty.getUserInfo().getMobile());
        city = (TextView) view.findViewById(R.id.city);
        city.setOnClickListener(this);
        truename = (EditText)view.findViewById(R.id.truename);
        ID = (EditText)view.findViewById(R.id.ID);
        contacts = (EditText)view.findViewById(R.id.contacts);
        phonenumber = (EditText)view.findViewById(R.id.phonenumber);
        next = (Button)view.findViewById(R.id.next);
        next.setOnClickListener(this);
        // Runs after every EditText has been found, since setPerson writes into all four.
        setPerson();
    }
    private void getCityList() {
        String url = Constant.url + "Agent/GetList";
        // This request carries no accessToken header, unlike the other requests in these
        // fragments.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                cityListEnerty = JSON.parseObject(response, CityListEnerty.class);
                if (cityListEnerty.getStatus() == 1) {
                    arrayList.addAll(cityListEnerty.getList());
                    // Builds the picker names only after the list has arrived, keeping both lists
                    // aligned index by index.
                    setCityItem();
                } else {

                    Toast.makeText(getActivity(), cityListEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void setPickView() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index chosen in cityItem; the same index in arrayList gives that
                // city's agent.
                agentId = arrayList.get(options1).getAgentID();
                city.setText(arrayList.get(options1).getCityName());
            }
        }).build();
        // If the picker is opened before the city list has loaded, cityItem is still empty and
        // there is nothing to choose.
        pickerView.setPicker(cityItem);
        pickerView.show();

    }
    private void setCityItem(){
        for(int i=0;i<arrayList.size();i++){
            cityItem.add(arrayList.get(i).getCityName());
            if(Constant.driverInfoEnerty!=null){
                // Preselects the city whose agent ID matches the stored driver info; if several
                // match, the last one in the list wins.
                if(arrayList.get(i).getAgentID() ==Constant.driverInfoEnerty.getUserInfo().getAgentID()){
                    agentId = arrayList.get(i).getAgentID();
                    city.setText(arrayList.get(i).getCityName());
                }
            }
        }
    }
    private void setPerson(){
        if(Constant.driverInfoEnerty!=null){
            // Existing details are copied into the fields only when isOrdriverModel is true;
            // otherwise they start blank.
            if(Constant.driverInfoEnerty.getUserInfo().isOrdriverModel()){
                truename.setText(Constant.driverInfoEnerty.getUserInfo().getTrueName());
                ID.setText(Constant.driverInfoEnerty.getUserInfo().getIdCardNo());
                contacts.setText(Constant.driverInfoEnerty.getUserInfo().getEmergencyContact());
                phonenumber.setText(Constant.driverInfoEnerty.getUserInfo().getEmergencyContactPhone());
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the number after returning from BindPhone, where the mobile may have been
        // changed.
        bindphone.setText(Constant.userInfoEnerty.getUserInfo().getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                // Checks run in order and only the first failure is reported; for example an empty
                // ID and an empty contact show only the ID message.
                if(truename.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"真实姓名不能为空",Toast.LENGTH_LONG).show();
                }else if(ID.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"身份证号码不能为空",Toast.LENGTH_LONG).show();
                }else if(!MyPattern.CheckID(ID.getText().toString())){
                    Toast.makeText(getActivity(),"请输入正确的身份证号码",Toast.LENGTH_LONG).show();
                }else if(city.getText().toString().equals( "城市")){
                    Toast.makeText(getActivity(),"请选择城市",Toast.LENGTH_LONG).show();
                }else if(contacts.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请输入紧急联系人姓名",Toast.LENGTH_LONG).show();
                }else if(contacts.getText().toString().trim().equals(truename.getText().toString().trim())){
                    Toast.makeText(getActivity(),"请输入有效紧急联系人姓名",Toast.LENGTH_LONG).show();
                }else if(phonenumber.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请输入紧急联系人电话",Toast.LENGTH_LONG).show();
                }else if(Constant.userInfoEnerty.getUserInfo().getMobile().equals(phonenumber.getText().toString().trim())){
                    Toast.makeText(getActivity(),"请输入有效的紧急联系人电话",Toast.LENGTH_LONG).show();
                }else if(!MyPattern.PhoneCheck(phonenumber.getText().toString())){
                    Toast.makeText(getActivity(),"请输入正确的紧急联系人电话",Toast.LENGTH_LONG).show();
                }else {
                    // The stored values are the raw field text, not the trimmed text used by the
                    // checks.
                    Constant.applyDriverEnerty.setTrueName(truename.getText().toString());
                    Constant.applyDriverEnerty.setIdCardNo(ID.getText().toString());
                    // The int is stored as text, for example 12 becomes "12".
                    Constant.applyDriverEnerty.setAgentId(agentId+"");
                    Constant.applyDriverEnerty.setEmergencyContact(contacts.getText().toString());
                    Constant.applyDriverEnerty.setEmergencyContactPhone(phonenumber.getText().toString());
                    // The application is not sent here; the values wait in the shared entity for
                    // the later steps, and the step advances through whatever subscribes to
                    // StepBus.
                    EventBus.getDefault().post(new StepBus(true));
                }
                break;
            case R.id.bindphone:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), BindPhone.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.city:
                setPickView();
                break;
            default:
                break;

        }
    }
}
