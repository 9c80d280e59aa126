/*
 * Presents feedback as two tabs: one for writing new feedback and one listing the user's earlier
 * feedback. FindView binds the toolbar and tab views, attaches a two-page adapter to the pager and
 * links the tab strip to it. It also makes the back arrow finish the activity. The adapter creates
 * each tab's fragment on first request and keeps it in an activity field for reuse.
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

import com.example.a64306.callcardriver.Fragment.FeedBackFragment;
import com.example.a64306.callcardriver.Fragment.MyFeedBackFragment;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;

public class FeedBackActivity extends AppCompatActivity {
    TabLayout comtab;
    ViewPagerSlide viewPager;
    SectionsPagerAdapter pagerAdapter;
    Toolbar mytollbar;
    TextView title;

    FeedBackFragment feedBackFragment;
    MyFeedBackFragment myFeedBackFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        FindView();
    }

    private void FindView() {
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        comtab= (TabLayout) findViewById(R.id.comtab);
        viewPager= (ViewPagerSlide) findViewById(R.id.comtypepage);
        viewPager.setIsCanScroll(true);
        // With only two pages, a limit of 2 keeps the other page alive, so neither fragment's view
        // is destroyed while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        comtab.setupWithViewPager(viewPager);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("问题反馈");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to the submit-feedback fragment and 1 to the my-feedback list; the
            // stored field makes repeat calls return the same instance.
            switch (position) {
                case 0:
                    if (feedBackFragment==null){
                        feedBackFragment=feedBackFragment.instance();
                    }
                    return feedBackFragment;
                case 1:
                    if (myFeedBackFragment==null){
                        myFeedBackFragment=myFeedBackFragment.instance();
                    }
                    return myFeedBackFragment;
                default:
                    // Not reached by the pager, because getCount returns 2.
                    return null;
            }
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Labels read "Submit feedback" and "My feedback", in the same order as getItem.
            switch (position) {
                case 0:
                    return "我要反馈";
                case 1:
                    return "我的反馈";
            }
            return null;
        }
        @Override
        public int getCount() {
            return 2;
        }
    }
}
