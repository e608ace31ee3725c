/*
 * Sets up a full-width, wrap-content horizontal row that is centered and starts invisible, and
 * caches the indicator gap dimension as whole pixels. Both constructors run the same init.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;

public class SlidePositionLinearLayout2 extends LinearLayout {

    private int indicatorGap;

    private List<View> indicators = new ArrayList<View>();

    public SlidePositionLinearLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidePositionLinearLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setVisibility(INVISIBLE);
        // The cast to int truncates any fractional pixel in the dimension.
        indicatorGap = (int) getResources().getDimension(R.dimen.guide_pic_indicator_gap);
    }

}
