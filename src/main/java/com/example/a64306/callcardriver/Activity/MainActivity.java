/*
 * Hosts the driver's main screen: a two-page pager for the delivery page and the personal-center
 * page, an icon tab strip, a toolbar title that follows the selected page, and background location
 * reporting. On create it registers with the EventBus and asks the location SDK for a fix every 30
 * seconds on the main looper. Each good fix is written to Constant's shared latitude and longitude
 * strings and posted to the driver-location endpoint with the stored access token. A LoginBus
 * event clears the shared user state and sends the user to LoginActivity. Two back presses within
 * two seconds end the process.
 */
package com.example.a64306.callcardriver.Activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.JsonEnerty.LocationEnerty;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MainFragment.DriveGoods;
import com.example.a64306.callcardriver.MainFragment.UserInfoFragment;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.example.a64306.callcardriver.Views.APSTSViewPager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zpp.MyTab.mylibrary.AdvancedPagerSlidingTabStrip;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//主页面我要送货
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,TencentLocationListener {
    /**
     * VIEW_SIZE is the page count, and VIEW_FIRST and VIEW_SECOND are the page indexes used by the
     * adapter, the icon methods and the title switch, so a new page needs a higher count and a
     * case in each switch.
     */
    private static final int VIEW_SIZE=2;
    private static final int VIEW_FIRST=0;
    private static final int VIEW_SECOND=1;
    Toolbar mytollbar;
    public APSTSViewPager mVP;
    public AdvancedPagerSlidingTabStrip mAPSTS;
    TextView title;
    private TencentLocationManager mLocationManager;
    /**
     * Both fragments are cached in these fields so that getItem hands back the same instance each
     * time the state adapter asks for a page.
     */
    UserInfoFragment userInfoFragment;
    DriveGoods driveGoods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so that FinishBus can receive a LoginBus from any screen;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        mLocationManager = TencentLocationManager.getInstance(this);
        // The interval is in milliseconds, so 30*1000 asks for a fix about every 30 seconds, and
        // each successful fix triggers one network post in onLocationChanged.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(30*1000)
                .setAllowGPS(true)
                .setQQ("10001")
                .setRequestLevel(3);
        // Passing the main looper makes onLocationChanged run on the UI thread, where its Toast is
        // shown.
        mLocationManager.requestLocationUpdates(request, this,getMainLooper());
        // The layout must be inflated before FindView, because findViewById returns null until
        // then.
        setContentView(R.layout.activity_main);
        FindView();
    }
    private void FindView() {
        //初始化ToolBar
        mytollbar=(Toolbar)findViewById(R.id.mytollbar);
        title=(TextView)findViewById(R.id.title);
        mAPSTS=(AdvancedPagerSlidingTabStrip)findViewById(R.id.tabs);
        mVP=(APSTSViewPager)findViewById(R.id.vp_main);
        mytollbar.setNavigationIcon(null);
        title.setText("我要送货");
        setSupportActionBar(mytollbar);
        init();
    }
    private void init(){
        // With a limit of 2 and only two pages, both fragments stay attached, so switching tabs
        // rebuilds neither.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        adapter.notifyDataSetChanged();
        //初始化滑动型tab控件
        mAPSTS.setViewPager(mVP);
        // The listener is set on the strip, which forwards the pager's page changes, so
        // onPageSelected here keeps the toolbar title in step with the page.
        mAPSTS.setOnPageChangeListener(this);
        mVP.setCurrentItem(VIEW_FIRST);
    }
    //处理viewpager
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case VIEW_FIRST:
                title.setText("我要送货");
                invalidateOptionsMenu();
                break;
            case VIEW_SECOND:
                title.setText("个人中心");
                invalidateOptionsMenu();
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * busHandled lets FinishBus act only on the first LoginBus, so several posts start
     * LoginActivity once; it is never reset because the activity finishes.
     */
    int busHandled=0;
    @Subscribe
    public void FinishBus(LoginBus loginBus) {
        if(busHandled==0){
            busHandled++;
            Constant.userInfoEnerty = null;
            Constant.driverInfoEnerty=null;
            PreferencesUtils.putInt(this, "login", 0);
            Intent intent=new Intent();
            intent.setClass(this,LoginActivity.class);
            startActivity(intent);
           finish();
        }
    }
    UserInfoEnerty userInfoEnerty;
    public  class FragmentAdapter extends FragmentStatePagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider{
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 and 1 return null; since getCount is fixed at 2, the pager asks
            // only for those two.
            if(position>=VIEW_FIRST&&position<VIEW_SIZE){
                switch (position){
                    case VIEW_FIRST:
                        if (driveGoods==null){
                            driveGoods= driveGoods.instance();
                        }
                        return driveGoods;
                    case VIEW_SECOND:
                        if (userInfoFragment == null) {
                            userInfoFragment = UserInfoFragment.instance();
                        }
                        return userInfoFragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position>=VIEW_FIRST&&position<VIEW_SIZE){
                switch (position){
                    case VIEW_FIRST:
                        return "我要送货";
                    case VIEW_SECOND:
                        return "个人中心";
                }
            }
            return null;
        }
        @Override
        public Integer getPageIcon(int index) {
            if(index>=VIEW_FIRST&&index<VIEW_SIZE){
                switch (index){
                    case VIEW_FIRST:
                        return R.mipmap.nav02;
                    case VIEW_SECOND:
                        return R.mipmap.nav04;
                }
            }
            return 0;
        }
        @Override
        public Integer getPageSelectIcon(int index){
            if(index>=VIEW_FIRST&&index<VIEW_SIZE){
                switch (index){
                    case VIEW_FIRST:
                        return R.mipmap.nav02_on;
                    case VIEW_SECOND:
                        return R.mipmap.nav04_on;
                }
            }
            return 0;
        }
        @Override
        public Rect getPageIconBounds(int position){
            return null;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // On a good fix the coordinates become decimal strings in Constant for other screens, then
        // a LocationEnerty is sent whose name and address are both the fix's address text and
        // whose point is "lat,lng", for example "30.5,114.3".
        if (error == TencentLocation.ERROR_OK) {
           Constant.Latitude=location.getLatitude()+"";
           Constant.Longitude=location.getLongitude()+"";
                LocationEnerty enerty=new LocationEnerty();
                enerty.setName(location.getAddress());
                enerty.setAddress(location.getAddress());
                enerty.setPoint(Constant.Latitude+","+Constant.Longitude);
              postLocation(JSON.toJSONString(enerty),location.getLongitude(),location.getLatitude());
        } else {
            // A failure only shows a toast; updates keep arriving every 30 seconds, so a failing
            // fix toasts on each cycle.
            Toast.makeText(this, "定位失败:" + reason, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Static, so it is shared by every instance; true means back was pressed within the last two
     * seconds.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets the flag and schedules a Timer task that clears it after 2000 ms on the
     * timer's own thread; a second press before then finishes the activity and ends the process
     * with System.exit(0).
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
            System.exit(0);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping updates here ends the periodic location posts once the screen is gone.
        mLocationManager.removeUpdates(this);
    }
    private void postLocation(String location,double longitude,double latitude){
        Log.i("postlocation","start");
        // The location JSON is URI-encoded because it holds quotes, braces and commas; longitude
        // and latitude go into the query string as plain doubles, and the POST has no body.
        String url=Constant.url+"Driver/UpdateDriverLocation?Location="+Uri.encode(location)+"&Longitude="+longitude+"&Latitude="+latitude;
        String token= PreferencesUtils.getString(this,"token");
        OkHttpUtils.post().url(url).addHeader("accessToken",token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("postlocation",e.toString());
            }

            @Override
            public void onResponse(String response) {
               // Only status -1 is logged; nothing is retried, and the next fix posts again.
               SuccessEnerty enerty= JSON.parseObject(response,SuccessEnerty.class);
               if(enerty.getStatus()==-1){
                   Log.i("postlocation","fail");
               }
            }
        });

    }
}
