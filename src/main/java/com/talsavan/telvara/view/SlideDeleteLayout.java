/*
 * Row container whose top child slides left under a ViewDragHelper to uncover one or two action
 * views beneath it. The last child is the sliding view, children 0 and 1 are the content and
 * secondary views, and setMenuCount fixes how far the row can open. onTouchEvent feeds every event
 * to the drag helper while running its own tap, long-press and parent-interception logic. The drag
 * callback clamps movement, tracks openStatus, and on release settles the row open or shut through
 * openMenu and closeMenu, with computeScroll driving the settle. The long-press flag is static and
 * so is shared by every instance.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;

/**
 * ListView 左右滑动删除组件
 * 支持一个、两个右侧View，拖拽监听，左右两个View点击监听
 */
public class SlideDeleteLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;

    private int dragRange;

    private View contentView;

    private View secondaryView;

    /* 最后拖动View */
    private View slidingView;

    /**
     * Coordinates of the last DOWN and of the previous event. The down values decide taps and
     * long-press cancellation, and the prev values decide the direction of each step.
     */
    private float downX;

    private float downY;

    /**
     * Movement below this many pixels still counts as a tap and still allows a long press.
     */
    private int touchSlop;

    private float prevY;
    private float prevX;

    /* 最后拖动View展开时的最大左移距离 */
    private int maxOpenOffset;

    private int slidingViewWidth;

    private int slidingViewHeight;

    /* 该布局拖动状态监听器 */
    private DragStateListener dragStateListener;

    /* 内容View单击监听器，可能为空 */
    private View.OnClickListener contentClickListener;

    /* 次要View单击监听器，可能为空 */
    private View.OnClickListener secondaryClickListener;

    /* 滑动View单击监听器，可能为空 */
    private View.OnClickListener slidingClickListener;

    /* 该布局长按监听器 */
    private View.OnLongClickListener longClickListener;

    /* 长按Handler，按下后如果一直不抬起来，则触发长按事件 */
    private LongClickHandler longClickHandler;

    /* 布局监听器 */
    private LayoutListener layoutListener;

    /**
     * Set once the long press has fired, so the following UP is not also reported as a tap.
     */
    private boolean longPressed;

    /* 长按是否启用 */
    private static boolean longClickEnabled = true;

    private  int openStatus = 0;//0：关闭 1：展开 2：从关闭开始移动 3：从展开开始移动

    /* 菜单个数 */
    private int menuCount;

    /* 每个操作按钮宽度 */
    private final int menuWidth = getResources().getDimensionPixelSize(R.dimen.dp80);

    /* 半开坐标点 */
    private final int snapThreshold = getResources().getDimensionPixelSize(R.dimen.dp20);

    public SlideDeleteLayout(Context context) {
        super(context);
        init();
    }

    public SlideDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideDeleteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The open distance is menuWidth per action view: a count of 1 gives menuWidth, 2 gives twice
     * that, and any other value gives 0, which keeps the sliding view pinned at 0 by the clamp.
     */
    public void setMenuCount(int count) {
        menuCount = count;
        switch (menuCount) {
            case 1:
                maxOpenOffset = menuWidth;
                break;
            case 2:
                maxOpenOffset = menuWidth * 2;
                break;
            default:
                maxOpenOffset = 0;
                break;
        }
    }

    /**
     * The Handler is created on the constructing thread, so the long-press message is delivered on
     * that thread's looper.
     */
    private void init() {
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        longClickHandler = new LongClickHandler(this);

        // 设置最小滑动距离，防止在各类需要放大的分辨率中，手指略微存在偏移误认为滑动
        if (AppHelper.getDisplayWidth() > 1080) {
            touchSlop = (int) getResources().getDimension(R.dimen.dp5);
        } else {
            touchSlop = (int) getResources().getDimension(R.dimen.dp2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left entirely to ViewDragHelper, which claims the stream once a drag on
        // a child begins.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    public int getOpenStatus() {
        return openStatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragHelper.getCapturedView() == slidingView) {
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                downX = prevX = e.getX();
                downY = prevY = e.getY();

                // A pending message means a long-press timer is already running; otherwise one is
                // scheduled 500 ms out and the shared flag is switched back on.
                if (!longClickHandler.hasMessages(0)) {
                    longClickHandler.sendEmptyMessageDelayed(0, 500);
                    longClickEnabled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                longClickEnabled = false;
                longClickHandler.removeMessages(0);
                // A tap is an UP within touchSlop of the DOWN on both axes while the sliding view
                // is captured, and it counts only if no long press fired.
                if (!longPressed) {
                    float ex = e.getX();
                    float ey = e.getY();
                    if (Math.abs(downX - ex) < touchSlop && Math.abs(downY - ey) < touchSlop &&
                            dragHelper.getCapturedView() == slidingView && slidingClickListener != null) {
                        slidingClickListener.onClick(slidingView);
                    }
                }
                // Clears the pressed grey that tryCaptureView set.
                slidingView.setBackgroundResource(R.color.white);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();
                // 这里也同样解决在微小需要放大的分辨率中，略微移动也会取消长按事件的触发的问题
                if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                    longClickEnabled = false;
                }

                float dx = x - prevX;
                float dy = y - prevY;
                // When a step is more horizontal than vertical, the parent is asked not to
                // intercept, so a list does not turn the swipe into a scroll.
                if (Math.abs(dx) > Math.abs(dy)) {
                    requestDisallowInterceptTouchEvent(true);
                }
                prevX = x;
                prevY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP for the highlight and the long-press timer, but it
                // never reports a tap.
                slidingView.setBackgroundResource(R.color.white);
                longClickEnabled = false;
                longClickHandler.removeMessages(0);
                break;
        }
        // Every event reaches the drag helper after the local bookkeeping, and returning true
        // keeps the rest of the gesture coming here.
        dragHelper.processTouchEvent(e);
        return true;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * 监听ListView触摸，抬起时取消长按事件触发
     */
    public void setListView(View listView) {
        // Acts only on ACTION_UP, and returns false so the list still handles every event itself.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        longClickEnabled = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置滑动View单击监听器
     */
    public void setOnContentViewClickListener(OnClickListener l) {
        slidingClickListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The last child is drawn on top and becomes the sliding view. With exactly two children,
        // index 1 is also the last, so secondaryView and slidingView are the same view and the
        // capture branch for the sliding view is taken first.
        slidingView = getChildAt(getChildCount() - 1);
        contentView = getChildAt(0);
        secondaryView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        slidingViewWidth = slidingView.getMeasuredWidth();
        slidingViewHeight = slidingView.getMeasuredHeight();
    }

    /**
     * 设置内容View单击监听器
     */
    public void setOnSlideRightViewCLickListener(OnClickListener listener) {
        contentClickListener = listener;
    }

    /**
     * 设置次要View单击事件
     */
    public void setOnSlideRightView2CLickListener(OnClickListener listener) {
        secondaryClickListener = listener;
    }

    public void setOnDragStateListener(DragStateListener listener) {
        dragStateListener = listener;
    }

    public void setOnLayoutListener(LayoutListener listener) {
        layoutListener = listener;
    }

    public void closeMenu() {
        dragHelper.smoothSlideViewTo(slidingView, 0, slidingView.getTop());
        // postInvalidateOnAnimation starts computeScroll, which keeps the slide going frame by
        // frame.
        ViewCompat.postInvalidateOnAnimation(this);
        // Set to 0 at once. While the slide runs, onViewPositionChanged turns it into 2, then back
        // to 0 when left reaches 0.
        openStatus = 0;
    }

    public void openMenu() {
        // openStatus is not changed here; it becomes 1 when onViewPositionChanged sees left reach
        // -maxOpenOffset.
        dragHelper.smoothSlideViewTo(slidingView, -maxOpenOffset, slidingView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the smoothSlideViewTo animation by one step and returns true
        // while it is unfinished, so a new frame is requested each time.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    class DragCallback extends ViewDragHelper.Callback {

        /**
         * 选择捕获的View
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只有滑动View可以拖动
            if (child == slidingView) {
                // Grey marks the row as pressed until UP or CANCEL resets it.
                slidingView.setBackgroundResource(R.color.gray_lily);
                return true;
            } else {
                // Touching an uncovered content or secondary view runs its click listener directly
                // from the capture attempt and declines the drag.
                if (child == contentView && contentClickListener != null && contentView != null) {
                    contentClickListener.onClick(contentView);
                } else if (child == secondaryView && secondaryClickListener != null && secondaryView != null) {
                    secondaryClickListener.onClick(secondaryView);
                }
            }
            return false;
        }

        /**
         * 获取View拖动范围
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragRange;
        }

        /**
         * 拖动状态改变
         */
        @Override
        public void onViewDragStateChanged(int state) {
            // STATE_SETTLING is not reported; onDragStop arrives when the helper goes idle, which
            // is after any settle.
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    if (dragStateListener != null) {
                        dragStateListener.onDragStart();
                    }
                    break;
                case ViewDragHelper.STATE_IDLE:
                    if (dragStateListener != null) {
                        dragStateListener.onDragStop();
                    }
            }
        }

        /**
         * 控制移动
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the sliding view between -maxOpenOffset and 0, so it moves only left, and by
            // at most the width of the menus.
            if (child == slidingView) {
                if (left > 0) {
                    left = 0;
                }
                if (left < -maxOpenOffset) {
                    left = -maxOpenOffset;
                }
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Also called for each step of an openMenu or closeMenu settle, not only during a
            // finger drag.
            if(dragStateListener!= null){
                dragStateListener.onPositionChanged(dx, dy);
            }

            // The exact ends set the closed or open state. In between, 0 becomes 2 and 1 becomes
            // 3, while 2 and 3 stay as they are until an end is reached.
            if(slidingView.getLeft() == 0){//关
                openStatus = 0;
            }
            else if(slidingView.getLeft() == -maxOpenOffset){//展开
                openStatus = 1;
            }
            else{
                if(openStatus == 0){//从关闭开始移动
                    openStatus = 2;
                }
                else if(openStatus == 1){//从展开开始移动
                    openStatus = 3;
                }
            }
        }

        /**
         * 拖动结束
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only the release position decides, not the fling velocity. With maxOpenOffset 240
            // and snapThreshold 60 (one dp80 menu and dp20 at density 3), from state 2 a left of
            // -100 opens and -30 closes. From state 3, -150 closes because it is above -180, and
            // -200 reopens.
            final int translationX = slidingView.getLeft();
            if(openStatus==2 && translationX < -snapThreshold && translationX!=-maxOpenOffset){//从关闭拖出超过阈值，展开
                openMenu();
            }
            else if(openStatus==2 && translationX > -(maxOpenOffset-snapThreshold) && translationX!=0){//从关闭拖出不足阈值，关闭
                closeMenu();
            }
            else if(openStatus==3 && translationX > -(maxOpenOffset-snapThreshold) && translationX!=0){//从展开收回超过阈值，关闭
                closeMenu();
            }
            else if(openStatus==3 && translationX < -(maxOpenOffset-snapThreshold) && translationX!=-maxOpenOffset){//从展开收回不足阈值，展开
                openMenu();
            }

        }

    }


    /**
     * Drag 状态监听器
     */
    public interface DragStateListener {

        void onDragStart();
        void onPositionChanged(int dx, int dy);
        void onDragStop();
    }

    public interface LayoutListener {

    }

    /**
     * Static nested handler that holds its owner explicitly. It runs the long-click listener only
     * if one is set and the shared flag is still on, then clears the flag so the listener fires
     * once per press.
     */
    static class LongClickHandler extends Handler {

        SlideDeleteLayout owner;

        public LongClickHandler(SlideDeleteLayout owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner.longClickListener != null && longClickEnabled) {
                longClickEnabled = false;
                owner.longPressed = true;
                owner.longClickListener.onLongClick(owner);
            }
        }
    }
}
