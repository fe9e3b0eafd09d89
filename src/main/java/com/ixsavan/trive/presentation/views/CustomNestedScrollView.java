package com.ixsavan.trive.presentation.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * NestedScrollView whose scrolling by touch can be switched off, e.g. until the screen's content
 * has loaded. Scrolling is on by default.
 */
public class CustomNestedScrollView extends NestedScrollView {

    private boolean enableScrolling = true;

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    /**
     * While scrolling is off, touches are neither intercepted nor consumed, so the children still
     * get their clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onTouchEvent(ev);
    }
}
