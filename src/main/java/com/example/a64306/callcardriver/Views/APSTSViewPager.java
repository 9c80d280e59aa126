/*
 * A ViewPager that ignores touch input, so pages change only from code. The one-argument
 * setCurrentItem switches without the scroll animation.
 */
package com.example.a64306.callcardriver.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class APSTSViewPager extends ViewPager {

    /**
     *  禁止ViewPager左右滑动，只能通过setCurrentItem切换页面
     */

    public APSTSViewPager(Context context) {
        this(context, null);
    }
    private boolean mNoFocus = false;

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setNoFocus(boolean noFocus) {
        mNoFocus = noFocus;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither intercepts nor handles
        // drags, so child views still receive touches but a swipe never changes the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }



}
