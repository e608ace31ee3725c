/*
 * A GridLayoutManager with no behaviour of its own: each constructor passes its arguments
 * unchanged to the matching GridLayoutManager constructor.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grids' layout manager.
 */
public class TataGridLayoutManager extends GridLayoutManager {

    public TataGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TataGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
