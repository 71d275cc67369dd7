/*
 * Turns off swipe paging unless setHorizontalScrollable(true) has been called; pages can still be
 * changed in code through setCurrentItem.
 */
package com.welvoria.apps.android.delivery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ：ViewPager禁止左右滑动
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a newly built pager ignores swipes.
     */
    private boolean horizontalScrollable=false;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setHorizontalScrollable(boolean able){
        horizontalScrollable=able;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not consume the gesture here, and in the intercept
        // method below it does not take the gesture from its children, so touches reach the page
        // content and the pager never drags.
        if(horizontalScrollable==false)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(horizontalScrollable==false)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
