/*
 * Four-page driver application wizard: a ViewPagerSlide holds one fragment per step, and a
 * FlowViewHorizontal shows progress over the same four steps. Pages do not move themselves. Each
 * StepBus event received through EventBus moves the 1-based step counter up or down by one, then
 * moves the pager to page step-1 and redraws the progress bar. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. When it is destroyed, it also replaces the
 * shared Constant.applyDriverEnerty and Constant.vehSet2Bean with new empty objects, so the next
 * run of the wizard starts from blank data.
 */
package com.example.a64306.callcardriver.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.a64306.callcardriver.Fragment.CarInfoFragment;
import com.example.a64306.callcardriver.Fragment.PersonInfoFragment;
import com.example.a64306.callcardriver.Fragment.SureRegisterFragment;
import com.example.a64306.callcardriver.Fragment.UpPhotoFragment;
import com.example.a64306.callcardriver.JsonEnerty.ApplyDriverEnerty;
import com.example.a64306.callcardriver.JsonEnerty.CarTypeEnerty;
import com.example.a64306.callcardriver.MyAppliction.StepBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Views.ViewPagerSlide;
import com.xyz.step.FlowViewHorizontal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyDriver extends AppCompatActivity {

    ViewPagerSlide viewPagerSlide;
    SectionsPagerAdapter pagerAdapter;
    FlowViewHorizontal flowViewHorizontal;
    PersonInfoFragment personInfoFragment;
    CarInfoFragment carInfoFragment;
    UpPhotoFragment upPhotoFragment;
    SureRegisterFragment sureRegisterFragment;
    /**
     * The step is 1-based while pager pages are 0-based, so step 3 selects page 2, which is the
     * UpPhotoFragment. It starts at 1, the first page.
     */
    int step = 1;
    Toolbar mytollbar;
    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets setStep receive StepBus events; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.applydrvier_layout);
        FindView();
    }

    private void FindView() {
        viewPagerSlide = (ViewPagerSlide) findViewById(R.id.applypage);
        flowViewHorizontal = findViewById(R.id.flowViewHorizontal);
        // Draws progress at the current step out of 4 total, labelled with the R.array.step
        // strings; the same call is repeated after every step change.
        flowViewHorizontal.setProgress(step, 4, getResources().getStringArray(R.array.step), null);
        mytollbar = (Toolbar) findViewById(R.id.mytollbar);
        title = (TextView) findViewById(R.id.title);
        mytollbar.setNavigationIcon(R.mipmap.back);
        title.setText("我要送货");
        setSupportActionBar(mytollbar);
        mytollbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       finish();
                                                   }
                                               }
        );

        // With only four pages, a limit of 4 keeps every fragment attached, so the views of
        // earlier steps stay in memory while the user moves between pages.
        viewPagerSlide.setOffscreenPageLimit(4);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPagerSlide.setAdapter(pagerAdapter);
    }

    /**
     * Called through EventBus for each posted StepBus. isStep() true moves forward one page and
     * false moves back one, so two forward events from step 1 land on step 3 and page 2.
     */
    @Subscribe
    public void setStep(StepBus stepBus) {
        if (stepBus.isStep()) {
            step++;
            viewPagerSlide.setCurrentItem(step - 1);
            flowViewHorizontal.setProgress(step, 4, getResources().getStringArray(R.array.step), null);
        } else {
            step--;
            viewPagerSlide.setCurrentItem(step - 1);
            flowViewHorizontal.setProgress(step, 4, getResources().getStringArray(R.array.step), null);
        }
    }

    /**
     * getItem creates each fragment at most once, caching it in the activity's fields, so repeated
     * requests for a position return the same instance.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (personInfoFragment == null)
                        personInfoFragment = personInfoFragment.instance();
                    return personInfoFragment;
                case 1:
                    if (carInfoFragment == null)
                        carInfoFragment = carInfoFragment.instance();
                    return carInfoFragment;
                case 2:
                    if (upPhotoFragment == null)
                        upPhotoFragment = upPhotoFragment.instance();
                    return upPhotoFragment;
                case 3:
                    if (sureRegisterFragment == null)
                        sureRegisterFragment = sureRegisterFragment.instance();
                    return sureRegisterFragment;
            }
            // Positions outside 0 to 3 return null; getCount reports 4, so the pager only asks for
            // 0 to 3.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Gives each page a fixed title, in the same order as getItem.
         */
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "个人信息";
                case 1:
                    return "车辆信息";
                case 2:
                    return "上传照片";
                case 3:
                    return "确认注册";
            }
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // These are static objects shared with the fragments; replacing them drops whatever the
        // user entered in this session.
        Constant.applyDriverEnerty = new ApplyDriverEnerty();
        Constant.vehSet2Bean = new CarTypeEnerty.ListBean.VehSet2Bean();
    }
}
