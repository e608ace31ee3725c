/*
 * A LinearLayoutManager with no behaviour of its own; each constructor hands its context,
 * orientation and reverse flag straight to the superclass.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The lists' layout manager.
 */
public class TataLinearLayoutManager extends LinearLayoutManager {

    public TataLinearLayoutManager(Context context) {
        super(context);
    }

    public TataLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
