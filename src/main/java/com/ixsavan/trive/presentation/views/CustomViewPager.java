package com.ixsavan.trive.presentation.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the test-drive schedule, one page per available day. It behaves as a plain
 * ViewPager; the screen sets its padding and adapter.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
