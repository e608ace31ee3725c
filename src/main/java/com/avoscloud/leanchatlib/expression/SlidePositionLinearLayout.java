/*
 * Draws a centred horizontal row of short bars, one per page, with the bar for the current page in
 * title_color and the rest in title_color2. initChild rebuilds the row for a given count and
 * highlighted index. Both associateViewPager methods also hook a ViewPager so that each selected
 * page recolours the row.
 */
package com.avoscloud.leanchatlib.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.avoscloud.leanchatlib.R;

public class SlidePositionLinearLayout extends LinearLayout {

    private int width,height;


    public SlidePositionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidePositionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SlidePositionLinearLayout(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Each bar's width comes from dp10 and its height from dp2.
        width = (int) (getResources().getDimension(R.dimen.dp10));
        height = (int) (getResources().getDimension(R.dimen.dp2));
        // The row spans the full width and is dp2 high.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,height));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Rebuilds the row from scratch. Every bar after the first gets a left margin of half a bar
     * width, so a count of 3 spans 3 widths plus 2 half-width gaps. An index outside 0 to count-1
     * leaves every bar unhighlighted.
     */
    private void initChild(int count,int index){
        this.removeAllViews();
        for (int i =0;i<count;i++){
            View childView = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(width,height);
            if(i == index){
                childView.setBackgroundColor(getResources().getColor(R.color.title_color));
            }else {
                childView.setBackgroundColor(getResources().getColor(R.color.title_color2));
            }
            if(i!=0){
                layoutParams.leftMargin = width/2;
            }
            childView.setLayoutParams(layoutParams);
            addView(childView);
        }
    }

    /**
     * Starts with the first bar highlighted; each call adds another listener to the pager and
     * leaves the earlier ones registered.
     */
    public void associateViewPager(final ViewPager viewPager,int size){
        initChild(size,0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                changePositionLine(position);
            }
        });
    }

    public void associateViewPager(final ViewPager viewPager,int size,int index){
        initChild(size,index);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                changePositionLine(position);
            }
        });
    }


    /**
     * Takes the highlighted index first and the bar count second, the reverse order of initChild's
     * parameters.
     */
    public void changeLength(int index,int size){
        initChild(size,index);
    }

    /**
     * Only recolours the existing bars; a position at or beyond the child count leaves every bar
     * in title_color2.
     */
    private void changePositionLine(int position){
        int childCount = getChildCount();
        for (int i = 0; i< childCount; i++){
            View childView = getChildAt(i);
            if(i == position){
                childView.setBackgroundColor(getResources().getColor(R.color.title_color));
            }else {
                childView.setBackgroundColor(getResources().getColor(R.color.title_color2));
            }
        }
    }
}
