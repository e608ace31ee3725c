/*
 * Draws a horizontally scrolling tab strip that is synced with a ViewPager. Tabs are placed by
 * absolute x inside a RelativeLayout, and an underline view is placed the same way. Tabs are built
 * only when both the data and a non-zero height exist, so whichever of setTagData or the first
 * layout happens last triggers buildTabs. A tab click or setCurrentPosition moves the underline,
 * recolors the tabs and changes the pager item, which requires bindViewPager to have been called.
 * While the user drags, the page listener interpolates the underline position, underline width and
 * tab color progress between the current tab and its neighbour. When the pager goes idle, the
 * listener snaps to the final item and clears the drag state.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;

public class SlideSelectView extends HorizontalScrollView {

    private RelativeLayout container;
    private View indicator;
    private int horizontalMargin;
    private int underlineHeight, viewHeight;
    private int selectedColor, unselectedColor, indicatorColor;
    private int currentPosition;
    /**
     * A value of -1 means no drag is being tracked; lastScrolledPage is reset to -1 on idle so the
     * next drag captures fresh geometry.
     */
    private int selectedIndex = -1, nextIndex = -1, lastScrolledPage = -1;
    private float selectedX, nextX;
    private float textSize;
    private int selectedWidth, nextWidth;
    private boolean scrolling;
    private boolean scrollingLeft;

    private ArrayList<String> tagData;
    private TabClickListener selectListener;
    private ViewPager viewPager;
    private ColorProgressTextView[] tabViews;
    private ColorProgressTextView selectedTab, nextTab;

    public SlideSelectView(Context context) {
        super(context);
        init();
    }

    public SlideSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        horizontalMargin = (int) getResources().getDimension(R.dimen.basic_activity_margin);
        underlineHeight = (int) getResources().getDimension(R.dimen.dp5);
        selectedColor = ContextCompat.getColor(getContext(), R.color.tata_black_45);
        unselectedColor = ContextCompat.getColor(getContext(), R.color.tata_hint_45);
        indicatorColor = getResources().getColor(R.color.tata_black_45);
        textSize = getResources().getDimension(R.dimen.title_size2);
        setHorizontalScrollBarEnabled(false);
        container = new RelativeLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A zero height marks the first layout. After that, only setTagData rebuilds the tabs.
        if (viewHeight == 0) {
            viewHeight = getHeight();
            if (tagData != null) {
                buildTabs();
            }
        }
    }

    public void setTagData(ArrayList<String> data) {
        tagData = data;
        if (viewHeight != 0) {
            buildTabs();
        }
    }

    public void setOnSelectChangeListener(TabClickListener listener) {
        selectListener = listener;
    }

    public void setCurrentPosition(int position) {
        // Nothing happens when the position is unchanged. A change calls viewPager.setCurrentItem,
        // so a pager must already be bound.
        if (container != null && currentPosition != position) {
            updateIndicator(position);
            updateTabColors(position);
            viewPager.setCurrentItem(position);
        }
        // Stored even when no UI update ran, so a later buildTabs colors and underlines the right
        // tab.
        currentPosition = position;
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void updateIndicator(int position) {
        // Positions at or beyond the tab count are ignored. A non-null indicator means buildTabs
        // has run, so tabViews exists, and tab i is container child i because the indicator is
        // added last.
        if (container != null && indicator != null && position < tabViews.length) {
            ColorProgressTextView tab = (ColorProgressTextView) container.getChildAt(position);
            indicator.setX(tab.getX());
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            // The width is padding plus the text width from ColorProgressTextView, so the
            // underline spans the whole tab box.
            params.width = tab.getPaddingLeft() + tab.getTextWidth() + tab.getPaddingRight();
            indicator.setLayoutParams(params);
        }
    }

    private void updateTabColors(int selectedIndex) {
        if (!EmptyChecks.isEmpty(tabViews)) {
            ColorProgressTextView tab;
            for (int i = 0; i < tabViews.length; i++) {
                tab = tabViews[i];
                if (i == selectedIndex) {
                    tab.setProgress(1, true);
                } else {
                    tab.setProgress(0, true);
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Only tracks movement during a user drag. An offset of 0 means the pager is resting
            // exactly on a page, so there is nothing to interpolate.
            if (scrolling && positionOffset != 0) {
                // Neighbour positions and widths are captured once per reported page, so each
                // scroll frame only does the interpolation.
                if (lastScrolledPage != position) {
                    lastScrolledPage = position;
                    selectedIndex = currentPosition = viewPager.getCurrentItem();
                    //选择的里面的相关的view的相关的xy尺寸大小
                    if (selectedIndex > position) {
                        scrollingLeft = true;
                        nextIndex = selectedIndex - 1;
                    } else {
                        scrollingLeft = false;
                        nextIndex = selectedIndex + 1;
                    }
                    View s = container.getChildAt(selectedIndex);
                    selectedX = s.getX();
                    s = container.getChildAt(nextIndex);
                    nextX = s.getX();
                    //获取相关的view的尺寸的大小
                    selectedWidth = container.getChildAt(selectedIndex).getWidth();
                    nextWidth = container.getChildAt(nextIndex).getWidth();
                    selectedTab = tabViews[selectedIndex];
                    nextTab = tabViews[nextIndex];
                }

                if (scrollingLeft) {
                    // When moving left, the offset runs from 1 toward 0. Flipping it makes the
                    // value mean progress from the selected tab toward the next one, so 0.8
                    // becomes 0.2, which is 20% of the way to the left tab.
                    positionOffset = 1 - positionOffset;
                }//颜色的变化都是相对于的offset的偏差大小
                selectedTab.setProgress(1 - positionOffset, scrollingLeft);
                nextTab.setProgress(positionOffset, !scrollingLeft);
                float xDiff = nextX - selectedX;
                float widthDiff = nextWidth - selectedWidth;
                //给出的是相关的区域的变化
                indicator.setX(selectedX + positionOffset * xDiff);
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                // The width is blended the same way, so the underline stretches or shrinks between
                // tab widths of different sizes.
                params.width = (int) (selectedWidth + positionOffset * widthDiff);
                indicator.setLayoutParams(params);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                //正在滑动
                scrolling = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                //空闲状态
                scrolling = false;
                // Settles on the pager's final item, whether or not the drag reached the neighbour
                // tab.
                currentPosition = viewPager.getCurrentItem();
                updateIndicator(currentPosition);
                updateTabColors(currentPosition);
                // Clearing the cached geometry and indices forces the next drag to recapture them.
                selectedWidth = nextWidth = 0;
                selectedX = nextX = 0;
                selectedIndex = nextIndex = -1;
                lastScrolledPage = -1;
                selectedTab = nextTab = null;
            }
        }
    };

    private void buildTabs() {
        if (container != null) {
            // Rebuilding drops the old tabs and the old indicator, so calling setTagData again
            // replaces the whole strip.
            container.removeAllViews();
            tabViews = new ColorProgressTextView[tagData.size()];
            ColorProgressTextView tab;
            int currentX = 0;
            for (int i = 0; i < tagData.size(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tab = new ColorProgressTextView(getContext());
                tab.setLayoutParams(params);
                // Half a margin on each side gives adjacent tab texts one full margin of space
                // between them.
                tab.setPadding(horizontalMargin / 2, 0, horizontalMargin / 2, 0);
                tab.setBackgroundResource(R.drawable.item_grey_ripple);//设置水波纹的效果
                tab.setTypeface(Typeface.DEFAULT_BOLD);
                tab.setTextSize(textSize);
                tab.setText(tagData.get(i));
                if (i == 0) {
                    currentX += horizontalMargin / 2;
                }
                tab.setX(currentX);
                // Copied into a final local so each click listener keeps its own index.
                final int con = i;
                // An unspecified measure lets the tab report its text width before any layout
                // pass.
                tab.measure(0, 0);
                // Each step equals the tab's padding plus its text width. For example, with margin
                // 32 and text widths 60 and 80, tab 0 is at x 16, tab 1 is at x 108, and currentX
                // ends at 220.
                currentX += horizontalMargin + tab.getTextWidth();
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectListener != null) {
                            selectListener.onTabSelected(view, con);
                        }
                        setCurrentPosition(con);
                    }
                });
                tab.setColors(selectedColor, unselectedColor);
                container.addView(tab);
                tabViews[i] = tab;
            }
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Adds a trailing margin after the last tab, so the example gives a container width of
            // 252 for the scroll view to scroll over.
            params.width = currentX + horizontalMargin;
            container.setLayoutParams(params);

            indicator = new View(getContext());
            indicator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    underlineHeight / 2));
            // The indicator is half of underlineHeight tall and sits flush with the bottom of the
            // view.
            indicator.setY(viewHeight - underlineHeight / 2);
            indicator.setBackgroundColor(indicatorColor);
            //内部的指示器绘制
            container.addView(indicator);
            updateTabColors(currentPosition);
            updateIndicator(currentPosition);
        }
    }

    public interface TabClickListener {

        void onTabSelected(View view, int index);

    }
}
