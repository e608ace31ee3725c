/*
 * A FrameLayout with no behaviour of its own; it keeps only constructors that take an
 * AttributeSet, so it can be inflated from XML but not built from a bare Context.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchFramelayout extends FrameLayout {


    public TouchFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
