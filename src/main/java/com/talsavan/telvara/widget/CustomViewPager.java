/*
 * ViewPager whose scrolling can be switched off with setScanScroll.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    private boolean isCanScan = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCan) {
        isCanScan = isCan;
    }

    /**
     * While isCanScan is false, every scrollTo call is ignored, so the pager's content stays in
     * place.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (isCanScan) {
            super.scrollTo(x, y);
        }
    }

}
