/*
 * A RecyclerView of expression items that intercepts every touch and handles it itself. A press on
 * a visible grid cell shows that cell's manage background and asks gifHandler to open a GIF
 * preview popup 200 ms later. Dragging while the popup plays moves the highlight and the popup to
 * the cell under the finger. Lifting either closes the popup or, for a tap, opens the add-tag
 * screen or the preview screen depending on the item's stored face state. The layout manager must
 * be a GridLayoutManager, and setActivity and setDataList must be called before touches arrive.
 */
package com.talsavan.telvara.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.avoscloud.leanchatlib.utils.PopupGifWindow;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情的RecyclerView
 */
public class ExpressionRecyclerView extends RecyclerView {

    /**
     * Indexed with adapter positions taken from the layout manager, so it must hold the items in
     * the same order as the adapter.
     */
    private List<ExpressionItem> dataList;
    /**
     * Cached in setLayoutManager; touch handling reads it, so a layout manager must be set before
     * the first touch.
     */
    private GridLayoutManager layoutManager;

    private Activity activity;
    /**
     * Overlay of the cell currently highlighted; it is hidden on up or cancel and swapped during a
     * drag while the popup plays.
     */
    private View manageBgView;
    /**
     * Pixel size of the dp5 dimension; a release closer than this to the press on both axes counts
     * as a tap.
     */
    private float touchSlop;
    private float downX, downY;// 确定是否移动
    /**
     * Adapter position of the pressed cell, or -1 when the press hit no cell; read both by the tap
     * handling and by gifHandler.
     */
    private int position;

    public ExpressionRecyclerView(Context context) {
        super(context);
        init();
    }

    public ExpressionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpressionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = getResources().getDimension(R.dimen.dp5);
    }

    /**
     * The event coordinates are relative to this list, and a child's getX/getY are relative to its
     * parent, which is this list, so both are in one frame. Left and top edges count as inside,
     * right and bottom do not: a child at x 0 with width 100 covers x 0 up to but not including
     * 100. A null child, for a position with no laid-out view, gives false.
     */
    private boolean isTouchInView(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            return false;
        }
        float touchX = ev.getX();
        float touchY = ev.getY();
        if (view.getX() <= touchX && view.getX() + view.getWidth() > touchX) {
            if (view.getY() <= touchY && view.getY() + view.getHeight() > touchY) {
                return true;
            }
        }
        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Throws ClassCastException for any other kind of layout manager.
        layoutManager = (GridLayoutManager) layout;
    }

    /**
     * 拦截所有触摸事件，由本控件自行处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    position = -1;
                    for (int i = layoutManager.findFirstVisibleItemPosition();
                         i < layoutManager.findLastVisibleItemPosition() + 1; i++) {
                        View childView = layoutManager.findViewByPosition(i);
                        if (isTouchInView(childView, event)) {
                            manageBgView = childView.findViewById(R.id.v_expression_manage_bg);
                            manageBgView.setVisibility(View.VISIBLE);
                            // obtainMessage() leaves what at 0, which is the code that
                            // hasMessages(0) and removeMessages(0) look for on release and on
                            // move.
                            Message msg = gifHandler.obtainMessage();
                            position = i;
                            msg.obj = childView;
                            gifHandler.sendMessageDelayed(msg, 200);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (manageBgView != null) {
                        manageBgView.setVisibility(View.GONE);
                    }
                    // Cancelling the pending message means a press shorter than 200 ms never shows
                    // the popup.
                    if (gifHandler.hasMessages(0)) {
                        gifHandler.removeMessages(0);
                    }
                    // While the popup shows, a release only closes it and opens no screen.
                    if (PopupGifWindow.getInstance(activity).isGifPlay()) {
                        PopupGifWindow.getInstance(activity).dismissGifWindow();
                    } else {
                        // Example with touchSlop 10 px: a release 4 px across and 6 px down is a
                        // tap; 12 px across is not.
                        if (Math.abs(event.getX() - downX) < touchSlop
                                && Math.abs(event.getY() - downY) < touchSlop && position >= 0) {
                            ExpressionItem item = dataList.get(position);
                            List<String> emotionTagList = new ArrayList<>();
                            emotionTagList.addAll(Arrays.asList(item.tags));
                            // Face state 2 opens the add-tag screen with 6 as the last argument;
                            // any other state opens the preview screen with 1.
                            if (FaceDbUtil.getFaceState(item.id) == 2) {
                                ActivityLauncher.openAddEmotionTagForResult(activity, item.id,
                                        item.url, 6);
                            } else {
                                ActivityLauncher.openPreviewEmotion(activity, item.id, item.url, 1);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only while the popup plays does the highlight follow the finger; staying on
                    // the same cell changes nothing.
                    if (PopupGifWindow.getInstance(activity).isGifPlay()) {
                        for (int i = layoutManager.findFirstVisibleItemPosition();
                             i < layoutManager.findLastVisibleItemPosition() + 1; i++) {
                            View childItemView = layoutManager.findViewByPosition(i);
                            if (isTouchInView(childItemView, event) && manageBgView != null) {
                                if (manageBgView == childItemView.findViewById(R.id
                                        .v_expression_manage_bg)) {

                                } else {
                                    manageBgView.setVisibility(View.GONE);
                                    manageBgView = childItemView.findViewById(R.id
                                            .v_expression_manage_bg);
                                    manageBgView.setVisibility(View.VISIBLE);
                                    position = i;
                                    PopupGifWindow.getInstance(activity).showGifWindow
                                            (childItemView, ImageUtil.getAbsoluteImageUrl
                                                    (dataList.get(i).url));
                                }
                            }
                        }
                    }
                    // Once the finger passes the slop on either axis, the pending popup is
                    // dropped, so scrolling the list does not open it.
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() -
                            downY) > touchSlop) {
                        gifHandler.removeMessages(0); // 屏幕滑动时 删除时间cell popwindow 事件
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as from an unset layout manager or data list, is printed and
            // swallowed so the method still returns.
            e.printStackTrace();
        }

        // While the popup plays the event is consumed and the list does not scroll; otherwise
        // normal RecyclerView scrolling applies.
        if (PopupGifWindow.getInstance(activity).isGifPlay()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDataList(List<ExpressionItem> dataList) {
        this.dataList = dataList;
    }

    private Handler gifHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the position field as it is when the message runs, 200 ms after the press.
            View childView = (View) msg.obj;
            PopupGifWindow.getInstance(activity).showGifWindow(childView,
                    ImageUtil.getAbsoluteImageUrl(dataList.get(position).url));
        }
    };
}
