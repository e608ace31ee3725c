/*
 * Lays out a row of text tabs with the first tab centered on the screen, and slides the row so a
 * tapped tab moves to the center. Call addTabs before the first layout pass. That pass places the
 * tabs side by side from the stored widths, records each X in childPositions and appends a white
 * indicator bar under the centered tab as the last child. A tap calls the tab's listener and then
 * selectTab. selectTab shifts every child except the indicator by the same offset, swaps the two
 * tabs' colors and text sizes, and afterwards stores the new resting positions.
 */
package com.talsavan.telvara.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部用来切换标签的控件
 */
public class TitleSelectTab extends RelativeLayout {

    private int tabPadding; //tab之间的间距

    private int screenWidth; //屏幕宽度

    private int indicatorHeight; //指示条的高度

    private int selectedIndex; //已选择的标签索引

    private int selectedColor; //未选中标签的文字颜色

    private boolean animating; //是否动画中

    /**
     * Resting X of each child, in child order; the slide animation offsets from these values, so
     * they are re-read from every child, the indicator included, when a slide ends.
     */
    private List<Integer> childPositions = new ArrayList<Integer>(); //各个子view的X坐标

    /**
     * Positions are computed only once, on the first layout, when the tab widths are known; later
     * layouts keep the X values set here.
     */
    private boolean firstLayout = true; //是否是第一次布局

    public TitleSelectTab(Context context) {
        super(context);
        initDimens();
    }

    public TitleSelectTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public TitleSelectTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    /**
     * Centering uses the default display's width, not this view's width, so the row centers on the
     * screen.
     */
    private void initDimens() {
        tabPadding = (int) getResources().getDimension(R.dimen.dp20);
        indicatorHeight = (int) getResources().getDimension(R.dimen.dp2);
        screenWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        selectedColor = getResources().getColor(R.color.video_select);
    }

    /**
     * 添加标签
     * @param tabNames 各个标签的名称
     */
    public void addTabs(String[] tabNames, final View.OnClickListener[] listeners) {
        // Names and listeners are matched by index, so listeners needs at least as many entries as
        // tabNames; a null listener only skips the callback. The sizes 20 and 18 are the two ends
        // of the text-size animation in selectTab.
        for (int i = 0; i < tabNames.length; i++) {
            String tabName = tabNames[i];
            final TextView textView = new TextView(getContext());
            textView.setText(tabName);
            //设置TextView的布局属性
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setPadding(tabPadding, 0, tabPadding, 0);
            textView.setGravity(Gravity.CENTER);

            if (i == 0) {
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(20);
            } else {
                textView.setTextColor(selectedColor);
                textView.setTextSize(18);
            }

            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the current tab or during a slide are ignored. selectTab reads
                    // selectedIndex as the previous tab, so selectedIndex is updated only after it
                    // runs.
                    if (selectedIndex != position && !animating) {
                        if (listeners[position] != null) {
                            listeners[position].onClick(v);
                        }
                        selectTab(position);
                        selectedIndex = position;
                    }
                }
            });

            addView(textView);
        }
    }

    /**
     * 选中某个标签
     * @param tabIndex 标签所在的索引值
     */
    private void selectTab(int tabIndex) {
        if (animating) {
            return;
        }

        final TextView selectedView = (TextView) getChildAt(tabIndex);
        final TextView previousView = (TextView) getChildAt(selectedIndex);
        //判断选中的View向左移动还是向右移动
        int centerX = screenWidth / 2 - selectedView.getWidth() / 2;
        final boolean movingLeft = selectedView.getX() > centerX;
        int startValue = 0;
        int targetValue = (int) Math.abs(centerX - selectedView.getX());

        //向左或者向右移动的动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, targetValue).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // The last child is the indicator, so it stays fixed under the screen center while
                // the tabs slide beneath it.
                for (int i = 0; i < getChildCount() - 1; i++) {
                    View view = getChildAt(i);
                    view.setX(movingLeft ? childPositions.get(i) - animatedValue : childPositions.get(i) + animatedValue);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is raised when the animation starts and cleared when it ends, which
                // blocks new slides and taps in between.
                animating = true;
                selectedView.setTextColor(Color.WHITE);
                previousView.setTextColor(selectedColor);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                //记录各个子view新的X坐标
                childPositions.clear();
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    childPositions.add((int)childAt.getX());
                }
            }
        });

        //选中的View放大，之前选择的view缩小
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 2).setDuration(200);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                selectedView.setTextSize(18 + animatedValue);
                previousView.setTextSize(20 - animatedValue);
            }
        });

        valueAnimator.start();
        scaleAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (firstLayout) {
            firstLayout = false;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                //每个子View的位置，让第一个子view居中
                int x = i == 0 ? screenWidth / 2 - childAt.getWidth() / 2
                        : childPositions.get(i - 1) + getChildAt(i - 1).getWidth();
                childAt.setX(x);
                childPositions.add(x);

                if (i == 0) {
                    //在第一个tab的底下添加一个指示条
                    View view = new View(getContext());
                    view.setBackgroundColor(Color.WHITE);
                    // The bar is one tabPadding narrower than the tab and shifted right by half of
                    // it, so it is centered under the tab and sits on its bottom edge.
                    view.setLayoutParams(new ViewGroup.LayoutParams(childAt.getWidth() - tabPadding, indicatorHeight));
                    view.setX(x + tabPadding / 2);
                    view.setY(childAt.getHeight() - indicatorHeight);
                    addView(view);
                }
            }
        }
    }
}
