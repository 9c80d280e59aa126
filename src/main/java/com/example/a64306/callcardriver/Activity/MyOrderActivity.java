/*
 * Shows the driver's orders as five swipeable tabs, one per order state, with the tab to open
 * first taken from the launching intent's "pos" extra. onCreate registers with EventBus, reads the
 * start tab and calls FindView, which wires the toolbar, the pager and the tab strip to the inner
 * adapter. The adapter creates each tab's fragment on first request and keeps it in a field of the
 * activity. Posting a LoginBus event closes the screen, and onDestroy undoes the EventBus
 * registration.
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

import com.example.a64306.callcardriver.Fragment.MyOrder_Cancel_fragment;
import com.example.a64306.callcardriver.Fragment.MyOrder_Conduct_fragment;
import com.example.a64306.callcardriver.Fragment.MyOrder_Finish_fragment;
import com.example.a64306.callcardriver.Fragment.MyOrder_WaitCom_fragment;
import com.example.a64306.callcardriver.Fragment.MyOrder_Wait_fragent;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyOrderActivity extends AppCompatActivity {


    Toolbar mytollbar;
    TextView title;
    TabLayout comtab;
    ViewPagerSlide viewPager;


    SectionsPagerAdapter pagerAdapter;

    /**
     * Index of the tab to show first, read from the intent's "pos" extra with a default of 0;
     * values 0 to 4 match the adapter's positions.
     */
    int pos;
    /**
     * Fragment fields start null and are filled by SectionsPagerAdapter.getItem on first use, so
     * each tab's fragment is built at most once per activity instance.
     */
    MyOrder_WaitCom_fragment myOrder_waitCom_fragment;
    MyOrder_Cancel_fragment myOrder_cancel_fragment;
    MyOrder_Finish_fragment myOrder_finish_fragment;
    MyOrder_Conduct_fragment myOrder_conduct_fragment;
    MyOrder_Wait_fragent myOrder_wait_fragent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any LoginBus post for FinishBus to be called; onDestroy
        // removes it.
        EventBus.getDefault().register(this);
        pos = getIntent().getIntExtra("pos", 0);
        setContentView(R.layout.feedback_layout);
        FindView();
    }

    private void FindView() {
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        comtab = (TabLayout) findViewById(R.id.comtab);
        viewPager = (ViewPagerSlide) findViewById(R.id.comtypepage);
        viewPager.setIsCanScroll(true);
        // With 5 pages, a limit of 5 keeps every created fragment attached, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        //创建适配器
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it must run after
        // setAdapter.
        comtab.setupWithViewPager(viewPager);
        // Works only because the adapter is already set; for example pos 3 opens the fourth tab
        // (the finished orders).
        viewPager.setCurrentItem(pos);


        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("我的订单");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }





    /**
     * Maps positions 0 to 4 to the waiting, in-progress, awaiting-review, finished and cancelled
     * order fragments.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    if(myOrder_wait_fragent==null){
                        myOrder_wait_fragent= MyOrder_Wait_fragent.instance();

                    }
                    return myOrder_wait_fragent;
                }

                case 1: {
                    if(myOrder_conduct_fragment==null){
                        myOrder_conduct_fragment= MyOrder_Conduct_fragment.instance();
                    }
                    return myOrder_conduct_fragment;
                }
                case 2: {

                    if(myOrder_waitCom_fragment==null){
                        myOrder_waitCom_fragment= MyOrder_WaitCom_fragment.instance();
                    }


                    return myOrder_waitCom_fragment;
                }
                case 3: {
                    if(myOrder_finish_fragment==null){
                        myOrder_finish_fragment= MyOrder_Finish_fragment.instance();
                    }
                    return myOrder_finish_fragment;
                }
                case 4: {
                    if(myOrder_cancel_fragment==null){
                        myOrder_cancel_fragment= MyOrder_Cancel_fragment.instance();
                    }
                    return myOrder_cancel_fragment;
                }
            }
            // Unreachable while getCount returns 5, since the pager asks only for positions 0 to
            // 4.
            return null;
        }

        @Override
        public int getCount() {

            // Must stay equal to the number of cases in getItem and getPageTitle.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "待接";
                case 1:
                    return "进行";
                case 2:
                    return "待评";
                case 3:
                    return "完成";
                case 4:
                    return "取消";

            }
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any LoginBus event posted while this activity is registered closes it, whatever the event
     * holds.
     */
    @Subscribe
    public void FinishBus(LoginBus loginBus){
        finish();
    }
}
