/*
 * Hosts four swipeable order lists under one toolbar. FindView builds a pager whose adapter
 * creates one fragment per tab when first asked, links the tab strip to it, and makes the back
 * arrow finish the screen. Between onCreate and onDestroy the activity is also subscribed to
 * EventBus, so a LoginBus event posted elsewhere closes it.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.a64306.callcardriver.Fragment.CommentFragment;
import com.example.a64306.callcardriver.Fragment.FinishFragment;
import com.example.a64306.callcardriver.Fragment.InserviceFragment;
import com.example.a64306.callcardriver.Fragment.WaitFragment;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DriveGoodsActivity extends AppCompatActivity {
    TabLayout comtab;
    ViewPagerSlide viewPager;
    SectionsPagerAdapter pagerAdapter;
    WaitFragment waitFragment;
    InserviceFragment inserviceFragment;
    CommentFragment commentFragment;
    FinishFragment finishFragment;
    Toolbar mytollbar;
    TextView title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; without that pairing the bus
        // would keep a reference to the finished activity and go on delivering events to it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.drivegood_layout);
        FindView();
    }
    private void FindView() {
        comtab= (TabLayout) findViewById(R.id.comtab);
        viewPager= (ViewPagerSlide) findViewById(R.id.comtypepage);
        viewPager.setIsCanScroll(true);
        // A limit of 4 is at least the 3 other pages, so every tab's fragment stays attached once
        // created instead of being torn down when swiped away.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab labels are read from the adapter's getPageTitle.
        comtab.setupWithViewPager(viewPager);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("我要送货");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Subscribe
    public void FinishBus(LoginBus loginBus){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps pager positions 0 to 3 onto the waiting, in-service, finished and commented lists, in
     * that order, and supplies matching tab titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (waitFragment==null){
                        waitFragment=waitFragment.instance();
                    }
                    return waitFragment;
                case 1:
                    if (inserviceFragment==null){
                        inserviceFragment=inserviceFragment.instance();
                    }
                    return inserviceFragment;
                case 2:
                    if (finishFragment==null){
                        finishFragment=finishFragment.instance();
                    }
                    return finishFragment;
                case 3:
                    if (commentFragment==null){
                        commentFragment=commentFragment.instance();
                    }
                    return commentFragment;
                // Not reached through the pager, because getCount limits positions to 0 to 3.
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles read "awaiting acceptance", "in service", "completed" and "commented", in the
            // same order as getItem.
            switch (position) {
                case 0:
                    return "待接单";
                case 1:
                    return "服务中";
                case 2:
                    return "已完成";
                case 3:
                    return "已评论";
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
