/*
 * Draws a two-bar page indicator under a ViewPager, where the first bar's width grows with the
 * selected page and the second bar takes the remaining width. The view stays invisible until
 * bindPager is called. bindPager stores the page count in the listener, registers it, and sizes
 * the bars for the pager's current item. Each later page selection resizes both bars through the
 * same updateIndicatorWidths call, so the total width of the two bars stays constant.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsavan.telvara.R;

//根据ViewPager选择滑动的页面索引来进行显示小横条的指示器样式
public class SlidePositionLinearLayout extends LinearLayout {

    private View unselectedIndicator;
    private int indicatorGap;
    private View selectedIndicator;
    private SlidePositionLinearLayout.PageIndicatorListener pageListener;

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

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Hidden until bindPager attaches a pager and sets real widths.
        setVisibility(INVISIBLE);

        // One value is used as bar height, per-page width unit and the gap between the two bars;
        // the cast drops any fractional pixel.
        indicatorGap = (int) getResources().getDimension(R.dimen.guide_pic_indicator_gap);

        selectedIndicator = new View(getContext());
        selectedIndicator.setLayoutParams(new LayoutParams(indicatorGap, indicatorGap));
        selectedIndicator.setBackgroundResource(R.drawable.circle);
        addView(selectedIndicator);

        unselectedIndicator = new View(getContext());
        LayoutParams params = new LayoutParams(indicatorGap, indicatorGap);
        // The left margin keeps one gap of space between the selected bar and the remaining bar.
        params.setMargins(indicatorGap, 0, 0, 0);
        unselectedIndicator.setLayoutParams(params);
        unselectedIndicator.setBackgroundResource(R.drawable.circle);
        addView(unselectedIndicator);

        pageListener = new SlidePositionLinearLayout.PageIndicatorListener();
    }

    /**
     * pageCount must be non-zero because it is used as a modulo divisor. The current item is
     * wrapped with modulo, so pager positions past pageCount map back onto the real pages.
     */
    public void bindPager(ViewPager viewPager, int pageCount) {
        setVisibility(VISIBLE);
        // Removing first means binding the same pager again does not register the listener twice.
        viewPager.removeOnPageChangeListener(pageListener);
        pageListener.setPageCount(pageCount);
        viewPager.addOnPageChangeListener(pageListener);
        // The +1 and pageCount+1 give pageCount+1 width units in total. For example, with
        // pageCount 3 and current item 4, 4 % 3 + 1 = 2, so the selected bar is 2 gaps wide and
        // the other bar is 4 - 2 = 2 gaps wide.
        updateIndicatorWidths((viewPager.getCurrentItem() % pageCount) + 1, pageCount + 1);
    }

    /**
     * Update params for indicators
     *
     * @param selectedPage index
     * @param pageCount    size
     */
    private void updateIndicatorWidths(int selectedPage, int pageCount) {
        ViewGroup.LayoutParams params = selectedIndicator.getLayoutParams();
        // The existing LayoutParams object is changed and set back, so the LinearLayout margins
        // set in init are kept.
        params.width = indicatorGap * selectedPage;
        selectedIndicator.setLayoutParams(params);
        params = unselectedIndicator.getLayoutParams();
        params.width = indicatorGap * (pageCount - selectedPage);
        unselectedIndicator.setLayoutParams(params);
    }

    /**
     * Holds the page count needed for the modulo, because the ViewPager callbacks only supply a
     * position. setPageCount has to run before the listener receives events.
     */
    class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        private int pageCount;

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Uses the same formula as bindPager, so a selection and the initial bind give the
            // same widths for the same page.
            updateIndicatorWidths((position % pageCount) + 1, pageCount + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

}
