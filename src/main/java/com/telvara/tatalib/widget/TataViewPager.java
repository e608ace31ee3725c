package com.telvara.tatalib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the emoji panel's categories, inflated from widget_emoji_pager_view.
 */
public class TataViewPager extends ViewPager {

    public TataViewPager(Context context) {
        super(context);
    }

    public TataViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
