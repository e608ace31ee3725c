/*
 * Draws a horizontal, wrap-around picker. The item at selectedIndex sits at the view's centre, and
 * its neighbours are laid out to the left and right at a fixed spacing, fading toward the edges.
 * Dragging moves the whole row by scrollOffset. Each time the offset passes half a spacing, the
 * list is rotated one step in place and the offset is pulled back, so selectedIndex never changes
 * while the content under it does. On release, a Timer posts a tick every 10 ms to a Handler,
 * which eases the offset back to zero and then reports the centred item to the listener.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

	
	
    public static interface OnSelectListener {
        void onSelect(Integer id, String text);
    }

    
    /**
     * Receives the centred item once per finished snap-back; may be null.
     */
    private OnSelectListener selectListener;

    private Timer scrollTimer;
    /**
     * Non-null only while a snap-back runs; its presence decides whether the handler still has to
     * report a selection.
     */
    private SmoothScrollTask scrollTask;

    private Paint textPaint;

    /**
     * Alpha range for the centre item: a fade factor of 1 gives 250 and a factor of 0 gives 100.
     */
    private float maxAlpha =250;
    private float minAlpha = 100;

    private int textColor = getResources().getColor(R.color.tata_black_45);

    private float scrollOffset = 0;  // 触摸拖动 x轴滑动距离
    private float lastTouchX;  // 最后的触摸x位置


    private int viewWidth, viewHeight; // View测量后的宽高

    private float textSize;// text尺寸

    private float sectionWidth; // 每单元基准单位(宽度/12)
    private float halfSectionWidth; // 半单元基准单位

    private boolean measured = false; // View是否已测量

    private List<String> items; // 展示的列表

    private float baselineY; // 文字展示基线Y位置

    /**
     * Starts null, so setData must run before the first draw reads it.
     */
    private Integer selectedIndex; // 当前选择的索引

    private Context context;

    public PickerView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }
    
    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelect(selectedIndex, items.get(selectedIndex));
        }
    }
    /**
     * 设置展示列表
     * @param items 字符串列表
     */
    public void setData(List<String> items) {
        // The list is kept by reference, not copied, so the rotations made while dragging reorder
        // the caller's list itself. It must hold at least one item, since drawItems reads
        // items.get(selectedIndex). The centre starts at size / 2, so 5 items give index 2.
        this.items = items;
        selectedIndex = items.size() / 2;
        invalidate();
    }

    /**
     * 选择选中的item
     */
    public void setSelected(int selected) {
        // Only stores the index, which must lie within the list; it shows on the next redraw.
        selectedIndex = selected;
    }

    // 循环左移(滚动效果需要)
    private void rotateForward() {
        // Every item moves one place toward the start, so the item right of centre lands on
        // selectedIndex; used when dragging left.
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    // 循环右移(滚动效果需要)
    private void rotateBackward() {
        // Every item moves one place toward the end, so the item left of centre lands on
        // selectedIndex; used when dragging right.
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // With a 1200 px width, a section is 100 px, a half section is 50 px, and the item spacing
        // of 3.5 half sections is 175 px.
        sectionWidth = viewWidth / 12f;
        halfSectionWidth = sectionWidth / 2;
        measured = true;
        invalidate();
    }
    private void initPaint() {
        items = new ArrayList<String>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textSize = DimenUtil.dpToPx(context, 16f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(measured) {
            drawItems(canvas);
        }
    }
    private void drawItems(Canvas canvas) {
        float alpha = computeAlpha(viewWidth / 2f, scrollOffset);

        // 绘制正中央的选中项目
        textPaint.setTextSize(textSize);
        textPaint.setAlpha((int) (alpha * (maxAlpha - minAlpha) + minAlpha));
        
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0);

        x += scrollOffset;

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Font top is negative and bottom is positive, so their average is the distance from the
        // baseline to the glyph centre, which is placed on the view's middle. This is computed
        // before the side loops because drawItem reuses baselineY.
        baselineY = (float) (y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));

        canvas.drawText(items.get(selectedIndex), x, baselineY, textPaint);

        // 绘制选中项目左侧
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // 绘制选中项目右侧
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }
    private void drawItem(Canvas canvas, int position, int direction) {
        // Each step away from the centre adds 3.5 half sections. The drag offset is added on the
        // right side (direction 1) and subtracted on the left, so dx moves both sides with the
        // finger. Example: width 1200, position 1, direction -1 and offset 30 give itemOffset 145
        // and dx 455, one spacing left of the centre item at 630.
        float itemOffset = 3.5f * halfSectionWidth * position + direction * scrollOffset;
        float alpha = computeAlpha(viewWidth / 2f, itemOffset);
        textPaint.setTextSize(textSize);
        // At 175 px from the centre in a 1200 px view the factor is about 0.915, which gives alpha
        // 137.
        textPaint.setAlpha((int) (alpha * (maxAlpha - minAlpha)));
        float dx = (float) ((direction * itemOffset) + (viewWidth / 2.0));
        textPaint.getFontMetricsInt();
        canvas.drawText(items.get(selectedIndex + direction * position), dx, baselineY, textPaint);
    }

    private float computeAlpha(float t,float x) {
        // The fade distance t is half the view width. With t = 600, x = 0 gives 1, x = 300 gives
        // 0.75, and any x of 600 or more is clamped to 0.
        float r =  (float) (1 -  Math.pow( x / t , 2));
        return r < 0 ? 0: r;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }
    private void onActionDown(MotionEvent event) {
        // A new touch stops a snap-back mid-way without notifying and keeps scrollOffset, so the
        // drag continues from there.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchX = event.getX();
    }
    private void onActionMove(MotionEvent event){
        scrollOffset +=(event.getX() - lastTouchX);
        System.out.println("second:" + scrollOffset);
        // The threshold is half the spacing. Example: with a spacing of 175, an offset of 90
        // exceeds 87.5, so the left neighbour, drawn at 90 - 175 = -85, becomes the centre item
        // and the offset becomes -85, leaving nothing to jump on screen.
        if(scrollOffset > halfSectionWidth * 1.75f){
            rotateBackward();
            scrollOffset -=halfSectionWidth * 3.5f;
        }
        else if(scrollOffset < -halfSectionWidth * 1.75f){
            rotateForward();
            scrollOffset +=halfSectionWidth * 3.5f;
        }
        lastTouchX = event.getX();
        invalidate();
    }
    private void onActionUp(MotionEvent event){
        // A touch without movement ends here, with no animation and no onSelect call.
        if(Math.abs(scrollOffset) < 0.0001d){
            scrollOffset = 0;
        }
        else{
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            // Any earlier task is cancelled first so that only one task feeds the handler. The
            // Timer is created lazily and reused until detach.
            scrollTask = new SmoothScrollTask(scrollHandler);
            if (scrollTimer == null) {
                scrollTimer = new Timer();
            }
            // The task runs on the Timer's own thread, so it only posts messages.
            scrollTimer.schedule(scrollTask, 0, 10);            
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }
    /**
     * Created during construction with no looper argument, so it runs on the thread that built the
     * view, where invalidate may be called.
     */
    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 3 px toward zero: from 10 it goes to 7, 4 and 1, then
            // snaps to 0.
            if (Math.abs(scrollOffset) < 3) {
                scrollOffset = 0;
                // This check makes the listener fire once, because ticks queued before
                // cancellation find scrollTask null and only redraw.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                //移动方向根据偏移的方向而定
                scrollOffset -= ((scrollOffset) / Math.abs(scrollOffset)) * 3; 
            }
            invalidate();
        }
    };
    class SmoothScrollTask extends TimerTask {
        Handler handler;
        public SmoothScrollTask(Handler handler){
            this.handler = handler;
        }
        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
