/*
 * ViewPager that hands touch handling to its parent class only while a flag is on. This lets swipe
 * paging be switched off while setCurrentItem still changes pages.
 */
package com.example.a64306.callcardriver.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否能左右滑动的 ViewPager。默认不能滑动（ApplyDriver 只用 setCurrentItem 切换步骤），
 * setIsCanScroll(true) 后可以滑动。Unlike APSTSViewPager, whose swiping is always off, this one
 * has the switch.
 */
public class ViewPagerSlide extends ViewPager {
    private boolean isCanScroll = false;

    public ViewPagerSlide(Context context) {
        this(context, null);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, the && skips the super call and both methods return false. The pager
        // then neither intercepts nor consumes touches, so they go to its children or its parents.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }

}
