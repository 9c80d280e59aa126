/*
 * Shows a driver's order pages as four swipeable tabs, or a recharge panel in their place.
 * onCreateView inflates the layout, wires the recharge button and requests the user record with
 * the saved token. The reply is stored in Constant.userInfoEnerty. Together with
 * Constant.driverInfoEnerty, which UserInfoFragment's getDriverInfo fills, it decides whether the
 * recharge panel or the tab strip is visible and whether the pager can swipe. The page adapter is
 * attached only after that reply reports status 1. onResume reapplies the same visibility rules
 * from the Constant values without sending a new request.
 */
package com.example.a64306.callcardriver.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.SepositActivity;
import com.example.a64306.callcardriver.Fragment.CommentFragment;
import com.example.a64306.callcardriver.Fragment.FinishFragment;
import com.example.a64306.callcardriver.Fragment.InserviceFragment;
import com.example.a64306.callcardriver.Fragment.WaitFragment;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DriveGoods extends Fragment{
    ViewPagerSlide viewPager;
    /**
     * The page fragments, each created by the adapter the first time its position is asked for and
     * reused after that.
     */
    CommentFragment commentFragment;
    FinishFragment finishFragment;
    InserviceFragment inserviceFragment;
    WaitFragment waitFragment;
    SectionsPagerAdapter pagerAdapter;
    TabLayout comtab;
    View view;
    Button recarge;
    LinearLayout recarge_layout;
    public static DriveGoods instance(){
        return new DriveGoods();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.drivegoods,null);
        FindView();
        getUserInfo();
        return view;
    }

    private void FindView() {
        recarge = view.findViewById(R.id.recarge);
        recarge_layout = view.findViewById(R.id.recarge_layout);
        comtab = view.findViewById(R.id.comtab);
        viewPager = view.findViewById(R.id.comtypepage);
        // The button opens the deposit screen. When the user comes back, onResume reruns the
        // visibility check against whatever Constant then holds.
        recarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),SepositActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }
    private void getUserInfo() {
        // The token saved at login goes in the accessToken header. The reply arrives
        // asynchronously, after onCreateView has already returned the view, so the pager has no
        // adapter until then.
        String token = PreferencesUtils.getString(getActivity(),"token");
        String url= Constant.url+"User/GetUserInfo";
        OkHttpUtils.get().url(url)
                .addHeader("accessToken",token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                UserInfoEnerty userInfoEnerty = JSON.parseObject(response,UserInfoEnerty.class);
                // This is stored before the status is checked, so even an error reply replaces the
                // shared user record that onResume and UserInfoFragment read.
                Constant.userInfoEnerty = userInfoEnerty;
                if(userInfoEnerty.getStatus()==1){
                    if(userInfoEnerty.getUserInfo().getTypes()==1){           //如果是司机
                        // For example, SepositStatus 1 in the driver record with isOrSeposit false
                        // shows only the recharge panel. isOrSeposit true, or any other
                        // SepositStatus, shows the tabs and allows swiping.
                        if(Constant.driverInfoEnerty.getUserInfo().getSepositStatus()==1&&!userInfoEnerty.getUserInfo().isOrSeposit()){//如果交保证金，但是没有缴费，就显示充值界面
                            recarge_layout.setVisibility(View.VISIBLE);  //显示充值界面
                            viewPager.setIsCanScroll(false);//不能滑动
                            comtab.setVisibility(View.GONE);  //不显示标签栏
                        }else{
                            recarge_layout.setVisibility(View.GONE);  //隐藏充值界面
                            viewPager.setIsCanScroll(true);//可以滑动
                            comtab.setVisibility(View.VISIBLE);  //显示标签栏
                        }
                    }else{
                        // Users whose types is not 1 get neither the panel nor the tabs, and the
                        // pager cannot be swiped by hand.
                        recarge_layout.setVisibility(View.GONE);
                        viewPager.setIsCanScroll(false);//不能滑动
                        comtab.setVisibility(View.GONE);
                    }
                    // With only four pages, a limit of 4 keeps every page alive once it is
                    // created, so switching tabs does not rebuild them.
                    viewPager.setOffscreenPageLimit(4);
                    // The child fragment manager is used because the pages live inside this
                    // fragment. The adapter is built only on status 1, so on any other status the
                    // pager stays empty.
                    pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // Tab titles come from getPageTitle, and selecting a tab moves the pager to
                    // that page.
                    comtab.setupWithViewPager(viewPager);
                    //设置标题栏
                }else if(userInfoEnerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                    // After LoginBus is posted, the host activity is closed. The return to login
                    // is left to whatever subscribes to that event.
                    getActivity().finish();
                }else{
                    // Any other status shows the server's message and leaves the pager without an
                    // adapter.
                    Toast.makeText(getActivity(),userInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This mirrors the reply handling, using the Constant values instead of a response. In the
        // branch for other user types, recarge_layout keeps whatever visibility it already had.
        if(Constant.userInfoEnerty.getUserInfo().getTypes()==1){           //如果是司机
            if(Constant.driverInfoEnerty.getUserInfo().getSepositStatus()==1&&!Constant.userInfoEnerty.getUserInfo().isOrSeposit()){//如果交保证金，但是没有缴费，就显示充值界面
                recarge_layout.setVisibility(View.VISIBLE);  //显示充值界面
                viewPager.setIsCanScroll(false);//不能滑动
                comtab.setVisibility(View.GONE);  //不显示标签栏
            }else{
                recarge_layout.setVisibility(View.GONE);  //隐藏充值界面
                viewPager.setIsCanScroll(true);
                comtab.setVisibility(View.VISIBLE);  //显示标签栏
            }
        }else{
            viewPager.setIsCanScroll(false);
            comtab.setVisibility(View.GONE);
        }
    }
    /**
     * Maps page positions 0 to 3 to the cached page fragments and their tab titles. Positions
     * outside that range return null, and the count of 4 keeps the pager from asking for them.
     */
    public  class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A page is created only while its field is still null. Later calls for the
                    // same position return the same instance.
                    if(waitFragment==null){
                        waitFragment=waitFragment.instance();
                    }
                    return waitFragment;
                case 1:
                    if(inserviceFragment==null){
                        inserviceFragment=inserviceFragment.instance();
                    }
                    return inserviceFragment;
                case 2:
                    if(finishFragment==null){
                        finishFragment=finishFragment.instance();
                    }
                    return finishFragment;
                case 3:
                    if(commentFragment==null){
                        commentFragment=commentFragment.instance();
                    }
                    return commentFragment;
                default: return null;
            }
        }

        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                // Titles follow the page order: waiting for acceptance, in service, finished,
                // commented.
                case 0: return "待接单";
                case 1: return "服务中";
                case 2: return "已完成";
                case 3: return "已评论";
                default: return null;
            }
        }
    }
}
