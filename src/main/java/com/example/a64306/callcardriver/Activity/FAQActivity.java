/*
 * Shows the frequently-asked-questions screen as two tabs, one for users and one for drivers.
 * FindView wires a pager to a two-page adapter, links the tab strip to it, and sets up a toolbar
 * whose back arrow finishes the activity. The adapter creates each tab's fragment on first use and
 * keeps it in a field for later calls.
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

import com.example.a64306.callcardriver.Fragment.DriverFaq;
import com.example.a64306.callcardriver.Fragment.UserFaq;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;

public class FAQActivity extends AppCompatActivity {
    TabLayout comtab;
    ViewPagerSlide viewPager;
    SectionsPagerAdapter pagerAdapter;
    UserFaq userFaq;
    DriverFaq driverFaq;
    Toolbar mytollbar;
    TextView title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afq_layout);
        FindView();
    }
    private void FindView() {
        comtab= (TabLayout) findViewById(R.id.comtab);
        viewPager= (ViewPagerSlide) findViewById(R.id.comtypepage);
        viewPager.setIsCanScroll(true);
        // A limit of 2 covers the single other page, so both fragments stay attached after they
        // are first created.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        comtab.setupWithViewPager(viewPager);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("常见问题");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Position 0 is the user FAQ and position 1 the driver FAQ; getItem, getPageTitle and getCount
     * must agree on that count of two.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // A stored fragment is returned on later calls for the same position, so repeat
            // requests give back the same instance.
            switch (position) {
                case 0:
                    if (userFaq==null){
                        userFaq=userFaq.instance();
                    }
                    return userFaq;
                case 1:
                    if (driverFaq==null){
                        driverFaq=driverFaq.instance();
                    }
                    return driverFaq;
                default:
                    // Not reached by the pager, since getCount allows only positions 0 and 1.
                    return null;
            }
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Labels read "User" and "Driver".
            switch (position) {
                case 0:
                    return "用户";
                case 1:
                    return "司机";
            }
            return null;
        }
        @Override
        public int getCount() {
            return 2;
        }
    }
}
