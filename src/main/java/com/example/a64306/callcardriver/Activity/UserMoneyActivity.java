/*
 * Shows a wallet screen: a toolbar with a back arrow over a swipeable pager of two fragment tabs,
 * linked to a TabLayout that takes its tab titles from the pager adapter. The activity registers
 * with the default EventBus in onCreate and unregisters in onDestroy. While it is registered, any
 * LoginBus post closes it. The two fragment fields are filled lazily by the adapter's getItem, so
 * each tab fragment is built at most once per activity instance and handed back on later calls.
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

import com.example.a64306.callcardriver.Fragment.BothEndsMeetFragment;
import com.example.a64306.callcardriver.Fragment.WithDeaFragment;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的钱包: two tabs, 提现 (WithDeaFragment) and 收支明细 (BothEndsMeetFragment). Opened from the
 * bill and withdraw rows of UserInfoFragment.
 */
public class UserMoneyActivity extends AppCompatActivity {
    Toolbar mytollbar;
    TextView title;
    TabLayout comtab;
    ViewPagerSlide viewPager;
    SectionsPagerAdapter pagerAdapter;
    WithDeaFragment withDeaFragment;
    BothEndsMeetFragment bothEndsMeetFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Without this call FinishBus never runs, and
        // without the unregister the bus would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.feedback_layout);
        FindView();
    }

    /**
     * Must run after setContentView, because findViewById searches only the inflated layout. If
     * feedback_layout lacks any of these ids, the lookup returns null and the first call on that
     * view throws.
     */
    private void FindView() {
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        comtab = (TabLayout) findViewById(R.id.comtab);
        viewPager = (ViewPagerSlide) findViewById(R.id.comtypepage);
        viewPager.setIsCanScroll(true);
        // 2 matches the tab count, so both pages stay alive while switching.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, titled by getPageTitle, so it comes after the adapter
        // is set.
        comtab.setupWithViewPager(viewPager);

        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("我的钱包");
        setSupportActionBar(mytollbar);
        // The back arrow only finishes this activity; no result is returned to the caller.
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Position 0 is 提现 and 1 is 收支明细. getItem, getPageTitle and getCount must change together.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The null check hands back the fragment made on an earlier call.
                    // FragmentPagerAdapter itself calls getItem only when it holds no fragment for
                    // that position.
                    if (withDeaFragment == null) {
                        withDeaFragment = WithDeaFragment.instance();
                    }
                    return withDeaFragment;
                case 1:
                    if (bothEndsMeetFragment == null) {
                        bothEndsMeetFragment = BothEndsMeetFragment.instance();
                    }
                    return bothEndsMeetFragment;
                default:
                    // Not reached while getCount returns 2, since the pager only asks for
                    // positions 0 and 1.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "提现";
                case 1:
                    return "收支明细";
            }
            // Reached for any position other than 0 or 1, which the pager does not request while
            // getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; from here on, LoginBus posts no longer reach this activity.
        EventBus.getDefault().unregister(this);
    }

    // A token-expiry post from either tab closes this screen, as in MyOrderActivity.
    @Subscribe
    public void FinishBus(LoginBus loginBus) {
        // Fires for every LoginBus post, whatever it holds. finish() ends the screen, and
        // onDestroy then unregisters it from the bus.
        finish();
    }
}
