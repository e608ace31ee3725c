/*
 * Shows a list of strings as a vertical wheel inside a ScrollView. setItems pads the list with
 * blank rows and builds one TextView per row; the first row's measured height fixes the row height
 * and the wheel height, and every scroll recolours the row under the middle band. When a touch
 * ends, a task polls the scroll offset every 50 ms until it stops changing, then snaps to the
 * nearest row, stores selectedIndex and calls the listener. selectedIndex always counts the
 * padding rows, so setSeletion converts on the way in and getSeletedIndex converts on the way out.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择轮：同时显示 2 * OFFSET + 1 行，中间一行为选中项，松手后自动对齐到整行。
 * 列表首尾各补 OFFSET 个空行，所以 OnWheelViewListener.onSelected 收到的下标从 OFFSET（= 1）开始，
 * getSeletedIndex 返回的是去掉补位后的下标（从 0 开始）。
 */
public class WheelView extends ScrollView {
    private static final int OFFSET = 1;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int displayItemCount;
    /**
     * This indexes the padded items list, so the first real item is at OFFSET (1), not 0.
     */
    private int selectedIndex = OFFSET;
    /**
     * A value of 0 means no row has been measured yet. The first createView call sets it and later
     * calls reuse it; while it is 0, snapping, recolouring and the divider lines all do nothing.
     */
    private int itemHeight = 0;
    private int initialY;
    private Runnable scrollerTask;
    private Paint linePaint;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(dip2px(1));
        scrollerTask = new Runnable() {
            public void run() {
                int newY = getScrollY();
                // Two samples 50 ms apart with the same offset mean the scroll or fling has ended;
                // otherwise the new offset is saved and the task is queued again.
                if (initialY - newY == 0) {
                    // 停止滚动：对齐到最近的一行
                    if (itemHeight == 0) {
                        return;
                    }
                    // Worked example with itemHeight 48 and a stop at 130: divided is 2 and
                    // remainder is 34, which is more than 24, so the wheel scrolls to 144 and
                    // selects padded row 4. A stop at 110 gives remainder 14, so the wheel scrolls
                    // back to 96 and selects row 3.
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    if (remainder == 0) {
                        selectedIndex = divided + OFFSET;
                        onSeletedCallBack();
                    } else if (remainder > itemHeight / 2) {
                        // The posted Runnable sets selectedIndex and calls the listener when the
                        // smooth scroll starts, not when it ends.
                        post(new Runnable() {
                            public void run() {
                                smoothScrollTo(0, initialY - remainder + itemHeight);
                                selectedIndex = divided + OFFSET + 1;
                                onSeletedCallBack();
                            }
                        });
                    } else {
                        post(new Runnable() {
                            public void run() {
                                smoothScrollTo(0, initialY - remainder);
                                selectedIndex = divided + OFFSET;
                                onSeletedCallBack();
                            }
                        });
                    }
                } else {
                    initialY = getScrollY();
                    postDelayed(scrollerTask, 50);
                }
            }
        };
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // With OFFSET 1, a list of 5 items becomes 7 entries: one blank at index 0 and one at
        // index 6.
        for (int i = 0; i < OFFSET; i++) {
            items.add(0, "");
            items.add("");
        }
        displayItemCount = OFFSET * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // 换了数据后回到第一项
        selectedIndex = OFFSET;
        // refreshItemView is called directly because scrolling to the offset the wheel already has
        // triggers no onScrollChanged. The listener is not told of this reset.
        scrollTo(0, 0);
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(12);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row created is measured. measure(0, 0) passes unspecified specs, so the
        // height comes from the 18sp text plus 12dp of padding above and below.
        if (itemHeight == 0) {
            tv.measure(0, 0);
            itemHeight = tv.getMeasuredHeight();
            // Both the inner column and the wheel get a height of itemHeight times
            // displayItemCount, so 3 rows of 48 px give 144 px. An existing LayoutParams is edited
            // in place so its other settings are kept.
            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // The row under the middle band is the offset divided by the row height plus OFFSET, moved
        // one row further once more than half a row has passed; with itemHeight 48, a y of 30
        // gives 0 + 1 + 1 = 2.
        int position = y / itemHeight + OFFSET;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;
        if (remainder != 0 && remainder > itemHeight / 2) {
            position = divided + OFFSET + 1;
        }
        int childSize = views.getChildCount();
        // Every row is recoloured on each scroll: only the child at position gets the dark
        // selected colour, and all the others get the light one.
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            if (itemView == null) {
                return;
            }
            itemView.setTextColor(position == i ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight > 0) {
            // 选中行上下两条分隔线
            int top = getScrollY() + itemHeight * OFFSET;
            int bottom = getScrollY() + itemHeight * (OFFSET + 1);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * 选中第 position 项（从 0 开始，不含补位）
     */
    public void setSeletion(int position) {
        final int p = position;
        // selectedIndex is set at once, but the scroll is posted to run after pending layout.
        // Position 2 with itemHeight 48 scrolls to 96 and colours padded row 3; the listener is
        // not called.
        selectedIndex = p + OFFSET;
        post(new Runnable() {
            public void run() {
                scrollTo(0, p * itemHeight);
                refreshItemView(p * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        // Removes the leading padding, so padded index 3 is returned as 2. Before any selection,
        // the initial OFFSET gives 0.
        return selectedIndex - OFFSET;
    }

    @Override
    public void fling(int velocityY) {
        // Dividing the velocity by 3 makes each fling travel a third as fast, so a swipe moves
        // fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1dp at density 1.5 becomes 2
        // px rather than 1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 停止滚动并选中一行时回调；selectedIndex 含首部补位（第一项为 1）
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
