/*
 * Lays out up to eight animated GIF cells in a four-by-two grid, sized from this view's own
 * measured size, and previews the cell under the finger in a popup obtained for the activity given
 * to setActivity. Data that arrives before the first measure is held and drawn by the next
 * onLayout; data that arrives later is drawn at once. The view intercepts every touch, so the
 * cells never get events. A down on a cell highlights it and shows the popup 100 ms later. Moves
 * within the grid's height move the highlight and the popup to the touched cell. Up, cancel, or
 * leaving the grid vertically clears both.
 */
package com.avoscloud.leanchatlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.avoscloud.leanchatlib.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows up to eight expression cells over two rows, four cells wide. Pressing and dragging across
 * the cells previews the touched one in a popup.
 */
public class ExpressionView extends FrameLayout {
    public ExpressionView(Context context) {
        super(context);
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both stay at -1 until onMeasure has run once; setExpressionData uses that to decide whether
     * cell sizes can be computed yet.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;
    private List<Integer> list;
    /**
     * Set when data arrives before measuring, so that onLayout draws it once and then clears the
     * flag.
     */
    private boolean isDrawExpression;
    private Activity activity;
    private View colorView;
    /**
     * Fires 100 ms after a down that landed on a cell; if colorView was cleared in the meantime,
     * nothing is shown.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(colorView!=null){
                setGifBitmap(list.get(position));
            }
        }
    };

    /**
     * Index of the highlighted child, -1 when none; children are added in list order, so it also
     * indexes list.
     */
    private int position=-1;

    /**
     * 为GridView填充表情数据
     *
     * @param list
     */
    public void setExpressionData(List<Integer> list) {
        //当表情填充的时候，如果onlayout没有执行，那么所有的子View都为空
        if (measuredHeight == -1 || measuredWidth == -1) {
            // Kept for onLayout, which draws it once the size is known.
            this.list = list;
            isDrawExpression = true;
        } else {
            this.list = list;
            drawExpression(list);
        }
    }

    /**
     * Each cell is a quarter of the width and half of the height, with indices 0-3 on the top row
     * and 4-7 below. Example: in a 400x200 view, index 5 gets a 100x100 cell at x = 100 * (5 - 4)
     * = 100, y = 100.
     */
    private void drawExpression(List<Integer> list) {
        // Caps the grid at eight items; a shorter list fills fewer cells.
        for (int index = 0; index < (list.size() < 8 ? list.size() : 8); index++) {
            View view = View.inflate(getContext(), R.layout.item_gif, null);
            ImageView gifImageView = (ImageView) view.findViewById(R.id.iv_gif);
            // Each list entry is passed to Glide as the GIF resource to load into the cell's image
            // view.
            Glide.with(getContext()).asGif().load(list.get(index)).into(gifImageView);
            view.setLayoutParams(new FrameLayout.LayoutParams(measuredWidth / 4, measuredHeight / 2));
            if (index <= 3) {
                view.setX((measuredWidth / 4) * index);
                view.setY(0);
            } else {
                view.setX((measuredWidth / 4) * (index - 4));
                view.setY(measuredHeight / 2);
            }
            addView(view);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the drawing that setExpressionData deferred; clearing the flag first keeps later
     * layouts from adding the cells again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isDrawExpression && list != null) {
            isDrawExpression = false;
            drawExpression(list);
        }
    }

    /**
     * Records the size on every measure; drawExpression divides it into cells.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Returning true takes every gesture away from the cells, so all hit testing happens in
     * onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The cells do not overlap, so at most one child matches the down point.
                for(int i=0;i<getChildCount();i++){
                    View childAt = getChildAt(i);
                    if(checkRang(childAt,event)){
                        //设置这个表情View为现实状态
                        childAt.setBackgroundColor(Color.parseColor("#e1e1e1"));
                        colorView = childAt;
                        position= i;

                        // The delay means a tap that ends before 100 ms only flashes the
                        // highlight, since cancelGifView removes the message.
                        myHandler.sendEmptyMessageDelayed(0,100);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //手指没有划出Grid区域
                float rangeY = event.getY();
                // Only the vertical bound is checked; a horizontal drag past an edge matches no
                // cell and keeps the current highlight.
                if(rangeY>=0&&rangeY<measuredHeight){
                    for(int i=0;i<getChildCount();i++){
                        View childAt = getChildAt(i);
                        if(checkRang(childAt,event)){
                            //设置这个表情View为现实状态
                            if(colorView!=null && colorView!=childAt){
                                colorView.setBackgroundColor(Color.TRANSPARENT);
                                childAt.setBackgroundColor(Color.parseColor("#e1e1e1"));
                                colorView = childAt;
                                position = i;
                                setGifBitmap(list.get(i));
                            }
                        }
                    }
                }else{
                    cancelGifView();
                }


                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelGifView();
                break;
        }
        return true;
    }

    /**
     * Removing the pending message keeps a delayed popup from appearing after release; nothing
     * happens if no cell is highlighted.
     */
    private void cancelGifView(){
        if (colorView != null) {
            myHandler.removeMessages(0);
            colorView.setBackgroundColor(Color.TRANSPARENT);
            colorView = null;
            position=-1;
            PopupExpressionWindow.getInstance(activity).dismissGifWindow();
        }
    }

    /**
     * Hit test in this view's coordinates, inclusive at left and top and exclusive at right and
     * bottom, so a point on a shared edge belongs to one cell. Example: a cell at x 100 with width
     * 100 takes x in [100, 200).
     */
    private boolean checkRang(View view, MotionEvent event){
        float rawX = event.getX();
        float rawY = event.getY();
        return view.getX()<=rawX&&(view.getX()+view.getWidth())>rawX&&view.getY()<=rawY&&(view.getY()+view.getHeight())>rawY;
    }

    /**
     * Receives the list entry itself, not an index, and anchors the popup at the highlighted cell.
     */
    private void setGifBitmap(int position){
        PopupExpressionWindow.getInstance(activity).showGifWindow(colorView, position);
    }
}
