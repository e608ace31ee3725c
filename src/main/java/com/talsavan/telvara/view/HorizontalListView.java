/*
 * A horizontally scrolling AdapterView that does its own layout. Gestures and a Scroller move
 * nextX; each requestLayout makes onLayout compare nextX with currentX, drop children that have
 * scrolled out, pull new ones from the adapter on both sides, and place them starting at
 * displayOffset. The children show adapter items leftViewIndex + 1 through rightViewIndex - 1, and
 * removed children are queued as convertViews for later getView calls. On touch down it reports
 * itself to an enclosing StickersRecyclerView.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表（AdapterView），子项从左到右排列，只创建可见的子项并回收移出屏幕的子项。
 * 放在竖直的 StickersRecyclerView 里时，手指按下后 getTouchState 为 true，外层不拦截横向拖动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    protected ListAdapter adapter;
    /**
     * Index of the item just left of the first child, -1 while item 0 is shown; rightViewIndex is
     * the next item to add on the right.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * currentX is the scroll position the children are laid out for; nextX is the position the
     * next layout moves to, changed by drag, fling or scrollTo.
     */
    protected int currentX;
    protected int nextX;
    /**
     * Upper scroll bound, unbounded until the last item has been added, then set so that item's
     * right edge meets the view's right edge.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of the first child within this view; zero or negative once items have
     * scrolled off to the left.
     */
    private int displayOffset = 0;
    protected Scroller scroller;
    private GestureDetector gesture;
    /**
     * Children removed during layout, reused as convertView for the next getView; an empty queue
     * yields null.
     */
    private Queue<View> removedViewQueue = new LinkedList<View>();
    private OnItemSelectedListener onItemSelected;
    private OnItemClickListener onItemClicked;
    private OnItemLongClickListener onItemLongClicked;
    /**
     * Set by the observer and consumed by the next layout, which rebuilds all children at the old
     * scroll position.
     */
    private boolean dataChanged = false;
    private boolean touching = false;
    private StickersRecyclerView recyclerView;

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Resets indices and scroll positions to the start and creates a new Scroller and
     * GestureDetector, so any running fling is dropped.
     */
    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gesture = new GestureDetector(getContext(), onGesture);
    }

    /**
     * 所在的竖直列表：按下时把自己交给它，它据此判断是否拦截触摸
     */
    public void setRecyclerView(StickersRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 手指是否正按在本列表上
     */
    public boolean getTouchState() {
        return touching;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelected = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClicked = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClicked = listener;
    }

    /**
     * onChanged keeps the scroll position by deferring a rebuild to onLayout, while onInvalidated
     * resets to the start at once.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the start with no children and an empty recycle
        // queue.
        reset();
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        removedViewQueue.clear();
        requestLayout();
    }

    /**
     * 滚动到第 position 项（按第一个子项的宽度估算位置）
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Width comes from the first child, or from a throwaway item 0 view measured within the
        // view's size; with 100 px items, position 3 scrolls to 300, so items of varying width
        // land only approximately.
        int itemWidth = 0;
        if (getChildCount() > 0) {
            itemWidth = getChildAt(0).getMeasuredWidth();
        } else {
            View child = adapter.getView(0, null, this);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            itemWidth = child.getMeasuredWidth();
        }
        scrollTo(itemWidth * position);
    }

    /**
     * Uses addViewInLayout because this runs inside onLayout; items without layout params get
     * wrap-content width and match-parent height.
     */
    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After initView currentX is 0 and nextX is the old position, so dx is minus that
        // position: items from index 0 are added until they pass old position plus width, then
        // shifted left by it, keeping the same items on screen.
        if (dataChanged) {
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        // While a fling or scrollTo animation runs, its current value replaces nextX.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamps to 0..maxX and stops the animation at either edge; maxX is the bound found by an
        // earlier fill.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // Distance the children move this pass: scrolling forward 30 px, nextX = currentX + 30,
        // gives dx = -30.
        int dx = currentX - nextX;
        // Removal and filling test edges as if already shifted by dx, positionItems then applies
        // it, and currentX is updated last so maxX in fillListRight is computed from the old
        // position.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // Requests another layout on a later frame until the Scroller finishes, which is how
        // flings and scrollTo animate.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * The right side fills from the last child's right edge and the left side from the first
     * child's left edge; with no children both start at 0.
     */
    private void fillList(final int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        // Adds items while the shifted right edge is still inside the view; e.g. width 300, 100 px
        // items, dx 0 and edge 0 add three items.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // Scroll position that puts the last item's right edge at the view's right edge:
                // currentX 0, rightEdge 500 and width 300 give 200; content narrower than the view
                // gives 0.
                maxX = currentX + rightEdge - getWidth();
            }
            if (maxX < 0) {
                maxX = 0;
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // Moves the origin left by the new item's width plus its right padding, the same step
            // positionItems uses between children.
            displayOffset -= child.getMeasuredWidth() + child.getPaddingRight();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // Children at or left of 0 after the shift are recycled from the front and leftViewIndex
        // advances; those at or past the right edge are recycled from the back and rightViewIndex
        // steps back.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth() + child.getPaddingRight();
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViewQueue.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // Applies the scroll delta, then lays children side by side from displayOffset at
            // their measured size, with an extra gap equal to each child's right padding.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth + child.getPaddingRight();
            }
        }
    }

    public synchronized void scrollTo(int x) {
        // Animates from the pending position to x; onLayout reads the Scroller on each pass and
        // clamps the result to 0..maxX.
        scroller.startScroll(nextX, 0, x - nextX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (recyclerView != null) {
                    recyclerView.setHorizontalListView(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Children get the event first and the gesture detector sees every event too; the result
        // is true if either handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gesture.onTouchEvent(ev);
        return handled;
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (HorizontalListView.this) {
            // Velocity is negated because a leftward fling, negative velocityX, must increase the
            // scroll position; the fling is bounded by 0 and maxX.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    protected boolean onDown(MotionEvent e) {
        // A touch down stops any running fling so the list holds still under the finger.
        scroller.forceFinished(true);
        return true;
    }

    private GestureDetector.OnGestureListener onGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which scrolls the content
                // forward.
                nextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    // Child i shows item leftViewIndex + 1 + i; e.g. leftViewIndex 4 and i 0 give
                    // item 5.
                    int position = leftViewIndex + 1 + i;
                    if (onItemClicked != null) {
                        onItemClicked.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    if (onItemSelected != null) {
                        onItemSelected.onItemSelected(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    break;
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    int position = leftViewIndex + 1 + i;
                    if (onItemLongClicked != null) {
                        onItemLongClicked.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    break;
                }
            }
        }

        private boolean isEventWithinView(MotionEvent e, View child) {
            Rect viewRect = new Rect();
            int[] childPosition = new int[2];
            // Both the child's rectangle and the touch point use screen coordinates, so the raw
            // event position can be compared directly.
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            viewRect.set(left, top, right, bottom);
            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }
    };
}
