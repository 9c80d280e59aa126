/*
 * Collects the vehicle part of a driver application into the shared Constant.applyDriverEnerty:
 * vehicle type, plate colour, plate number and vehicle position. Vehicle types come from
 * Vehicle/GetList for the application's agent. The chosen type's VehSet2 flags, kept in
 * Constant.vehSet2Bean, decide whether the plate colour and plate number rows are shown and
 * required. When the view is built, setCarinfo prefills fields from the saved profile in
 * Constant.driverInfoEnerty, and the first time the step becomes visible the profile's vehicle is
 * restored if the agent matches. The back button posts StepBus(false), and the next button posts
 * StepBus(true) once every required value is present.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.adapter.TieAdapter;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.example.a64306.callcardriver.Activity.MyMapView;
import com.example.a64306.callcardriver.JsonEnerty.CarTypeEnerty;
import com.example.a64306.callcardriver.JsonEnerty.LocationEnerty;
import com.example.a64306.callcardriver.MyAppliction.StepBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CarInfoFragment extends Fragment implements View.OnClickListener{

    View view;
    LinearLayout carcolorlayout;
    LinearLayout carIdlayout;
    TextView cartype;
    TextView carcolor;
    TextView carlation;
    EditText carId;
    Button last;
    Button next;
    /**
     * Vehicle types from the last successful GetList reply. Picker positions index into it because
     * the picker titles are built from it in the same order.
     */
    ArrayList<CarTypeEnerty.ListBean>arrayList=new ArrayList<>();
    /**
     * Stays true until the first non-empty vehicle type list loads, or until the step is shown
     * for an agent other than the profile's, which has no saved vehicle. While it is true, becoming
     * visible restores the saved vehicle and getCarType applies its settings instead of opening
     * the picker.
     */
    boolean frist=true;

    public static CarInfoFragment instance(){
        return new CarInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.carinfo_layout,null);
        FindView();
        return view;
    }

    private void FindView() {
        carcolorlayout=(LinearLayout)view.findViewById(R.id.carcolorlayout);
        carIdlayout=(LinearLayout)view.findViewById(R.id.carIdlayout);
        cartype=(TextView)view.findViewById(R.id.cartype);
        cartype.setOnClickListener(this);
        carcolor=(TextView)view.findViewById(R.id.carcolor);
        carcolor.setOnClickListener(this);
        carlation=(TextView)view.findViewById(R.id.carlation);
        carlation.setOnClickListener(this);
        carId=(EditText) view.findViewById(R.id.carId);
        last=(Button)view.findViewById(R.id.last);
        last.setOnClickListener(this);
        next=(Button)view.findViewById(R.id.next);
        next.setOnClickListener(this);
        setCarinfo();
    }

    /**
     * Asks the server for the vehicle types of applyDriverEnerty's agent, without the accessToken
     * header. Both the first-visibility restore and the vehicle type row call it, and frist
     * decides whether the reply restores the saved settings or opens the picker.
     */
    private void getCarType(){
        String url= Constant.url+"Vehicle/GetList?agentId="+ Constant.applyDriverEnerty.getAgentId();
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
                CarTypeEnerty carTypeEnerty=JSON.parseObject(response,CarTypeEnerty.class);
                if(carTypeEnerty.getStatus()==1){
                    // Clearing before adding keeps repeated taps from listing each type twice.
                    arrayList.clear();
                    arrayList.addAll(carTypeEnerty.getList());
                    if(arrayList.size()==0){
                        Toast.makeText(getActivity(),"未获取到车辆类型",Toast.LENGTH_LONG).show();
                    }else{
                        // The first load only restores the saved vehicle's settings; later loads show the picker
                        if(!frist){
                            final List<TieBean> datas = new ArrayList<>();
                            for (int i=0;i<arrayList.size();i++){
                                datas.add(new TieBean(arrayList.get(i).getName()));
                            }
                            TieAdapter adapter = new TieAdapter(getActivity(), datas,true);
                            final BuildBean buildBean=DialogUIUtils.showMdBottomSheet(getActivity(), true, "", datas, 0, new DialogUIItemListener() {
                                @Override
                                public void onItemClick(CharSequence text, int position) {
                                    // The position also indexes arrayList, since datas was filled
                                    // from it in order. Picking a type stores its ID as a string
                                    // and makes its VehSet2 flags current for the next button's
                                    // checks.
                                    cartype.setText("车辆类型: "+arrayList.get(position).getName());
                                    Constant.applyDriverEnerty.setVehicleID(arrayList.get(position).getID()+"");
                                    Constant.vehSet2Bean=arrayList.get(position).getVehSet2();
                                    // A flag of 1 shows the row and any other value hides it;
                                    // setCarEnerty uses the same rule.
                                    if(Constant.vehSet2Bean.getLicensePlateColor()==1){
                                        carcolorlayout.setVisibility(View.VISIBLE);
                                    }else {
                                        carcolorlayout.setVisibility(View.GONE);
                                    }
                                    if(Constant.vehSet2Bean.getLicensePlateNumber()==1){
                                        carIdlayout.setVisibility(View.VISIBLE);
                                    }else {
                                        carIdlayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // The sheet is shown only after its adapter is replaced with this
                            // TieAdapter over the same titles.
                            buildBean.mAdapter = adapter;
                            buildBean.show();
                        }else {
                            setCarEnerty();
                            frist=false;
                        }
                    }
                }else {
                    Toast.makeText(getActivity(),carTypeEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Applies the VehSet2 flags of the type whose ID equals the profile's VehicleID. The loop
     * checks every entry, so if several match, the last one wins. If none match,
     * Constant.vehSet2Bean and both rows keep their earlier state.
     */
    private void setCarEnerty() {
        for (int i=0;i<arrayList.size();i++){
            if(arrayList.get(i).getID()==Constant.driverInfoEnerty.getUserInfo().getVehicleID()){
                CarTypeEnerty.ListBean.VehSet2Bean vehSet2Bean=arrayList.get(i).getVehSet2();
                Constant.vehSet2Bean=vehSet2Bean;
                if(vehSet2Bean.getLicensePlateColor()==1){
                    carcolorlayout.setVisibility(View.VISIBLE);
                }else {
                    carcolorlayout.setVisibility(View.GONE);
                }
                if(vehSet2Bean.getLicensePlateNumber()==1){
                    carIdlayout.setVisibility(View.VISIBLE);
                }else {
                    carIdlayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Prefills only when a profile exists and its isOrdriverModel flag is true; otherwise the
     * fields start empty and applyDriverEnerty is left as it was. The vehicle type is not set here
     * but in setUserVisibleHint.
     */
    private void setCarinfo() {
        if(Constant.driverInfoEnerty!=null){
            if(Constant.driverInfoEnerty.getUserInfo().isOrdriverModel()){
                carcolor.setText("车牌颜色: "+Constant.driverInfoEnerty.getUserInfo().getLicensePlateColor());
                Constant.applyDriverEnerty.setLicensePlateColor(Constant.driverInfoEnerty.getUserInfo().getLicensePlateColor());
                carlation.setText(Constant.driverInfoEnerty.getUserInfo().getLocation().getAddress());
                // The location is stored as a JSON string of a LocationEnerty built from the
                // profile's point, name and address. The next button only checks that it is
                // non-null, so a prefilled location passes.
                LocationEnerty locationEnerty=new LocationEnerty();
                locationEnerty.setPoint(Constant.driverInfoEnerty.getUserInfo().getLocation().getPoint());
                locationEnerty.setName(Constant.driverInfoEnerty.getUserInfo().getLocation().getName());
                locationEnerty.setAddress(Constant.driverInfoEnerty.getUserInfo().getLocation().getAddress());
                Constant.applyDriverEnerty.setLocation(JSON.toJSONString(locationEnerty));
                Constant.applyDriverEnerty.setLatitude(Constant.driverInfoEnerty.getUserInfo().getLatitude());
                Constant.applyDriverEnerty.setLongitude(Constant.driverInfoEnerty.getUserInfo().getLongitude());
                carId.setText(Constant.driverInfoEnerty.getUserInfo().getLicensePlateNumber());
                // This replaces the address text set above with the labelled location name.
                carlation.setText("车辆位置: "+Constant.driverInfoEnerty.getUserInfo().getLocation().getName());
            }
        }
    }

    /**
     * Acts only when the step becomes visible while frist is still true. The check compares
     * applyDriverEnerty's agent string with the profile's AgentID turned into a string. For
     * example, "5" and 5 match, so the saved vehicle name and ID are shown and getCarType fetches
     * its flags; frist is cleared only when that reply has a non-empty list, so a failed or empty
     * reply repeats the restore next time. For any other agent the row asks for a choice and frist
     * is cleared at once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(frist){
                if(Constant.applyDriverEnerty.getAgentId().equals(""+Constant.driverInfoEnerty.getUserInfo().getAgentID())){
                    cartype.setText("车辆类型:"+Constant.driverInfoEnerty.getUserInfo().getVehicleName());
                    Constant.applyDriverEnerty.setVehicleID(""+Constant.driverInfoEnerty.getUserInfo().getVehicleID());
                    getCarType();
                }else {
                    cartype.setText("请选择车辆类型");
                    frist=false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the step comes back to the foreground, including after the position map
        // screen. When applyDriverEnerty holds a city, it replaces whatever position text was
        // shown.
        if(Constant.applyDriverEnerty.getCity()!=null){
            carlation.setText("车辆位置: "+Constant.applyDriverEnerty.getCity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cartype:
                getCarType();
                break;

            case R.id.carcolor:
                // Three fixed colour names are offered, and the chosen title itself is stored as
                // the plate colour.
                final List<TieBean> datas2 = new ArrayList<>();
                datas2.add(new TieBean("黄色"));
                datas2.add(new TieBean("绿色"));
                datas2.add(new TieBean("蓝色"));
                TieAdapter adapter2 = new TieAdapter(getActivity(), datas2,true);
                final BuildBean buildBean2=DialogUIUtils.showMdBottomSheet(getActivity(), true, "", datas2, 0, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        carcolor.setText("车牌颜色: "+datas2.get(position).getTitle());
                        Constant.applyDriverEnerty.setLicensePlateColor(datas2.get(position).getTitle());
                    }
                });
                buildBean2.mAdapter = adapter2;
                buildBean2.show();
                break;


            case R.id.carlation:
                Intent intent=new Intent();
                intent.setClass(getActivity(), MyMapView.class);
                getActivity().startActivity(intent);
                break;

            case R.id.last:
                // Posts a backward step without checking or saving any value.
                EventBus.getDefault().post(new StepBus(false));
                break;

            case R.id.next:
                // Checks run in order, and only the first missing value is reported. A vehicle ID
                // counts as chosen once it is non-null, and Constant.vehSet2Bean must already be
                // set by then because the next two checks read its flags. Example: with the plate
                // colour flag at 0 and no colour chosen, the colour check passes and the plate
                // number check decides.
                if(Constant.applyDriverEnerty.getVehicleID()==null){
                    Toast.makeText(getActivity(),"请选择车辆类型",Toast.LENGTH_LONG).show();
                }
                else if(Constant.applyDriverEnerty.getLicensePlateColor()==null&&Constant.vehSet2Bean.getLicensePlateColor()==1){
                    Toast.makeText(getActivity(),"请选择车牌颜色",Toast.LENGTH_LONG).show();
                }else if(carId.getText().toString().trim().isEmpty()&&Constant.vehSet2Bean.getLicensePlateNumber()==1){
                    Toast.makeText(getActivity(),"请输入车牌号",Toast.LENGTH_LONG).show();
                }else if(Constant.applyDriverEnerty.getLocation()==null){
                    Toast.makeText(getActivity(),"请选择车辆位置",Toast.LENGTH_LONG).show();
                }else {
                    // The plate number is saved untrimmed, and only when every check passes.
                    Constant.applyDriverEnerty.setLicensePlateNumber(carId.getText().toString());
                    EventBus.getDefault().post(new StepBus(true));
                }
                break;
        }
    }
}
