/*
 * Draws a QR scanning overlay on top of an inflated layout: a translucent mask around a scan
 * rectangle, a thin frame with accented L-shaped corners, a hint line, and a tappable label below
 * it. The constructor inflates the layout and derives scanRect from the scanner child's layout
 * params. onDraw reads scanRect, paints every layer with one shared Paint, stores the label's
 * bounds in qrLabelRect and schedules the next redraw. onTouchEvent hit-tests qrLabelRect, so the
 * label only becomes tappable after the first draw, and a tap reaches the callback set through
 * setMyQRCodeCallback.
 */
package com.talsavan.telvara.qr_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ScreenUtil;

public final class QrCodeFinderView extends RelativeLayout {

    private static final int[] alphaSteps = {0, 64, 128, 192, 255, 192, 128, 64};

    private Context context;

    /**
     * Shared by every draw helper, so each helper sets its own color first; the FILL style set in
     * drawCorners stays on the paint for later calls.
     */
    private Paint paint;
    private int maskColor, frameColor, accentColor, textColor;

    /**
     * 边框厚度
     */
    private int frameStrokeWidth;

    /**
     * 四角的宽度
     */
    private int cornerWidth, cornerLength;

    /**
     * 扫描区域
     */
    private Rect scanRect;

    /**
     * my qr code
     */
    private Rect qrLabelRect;

    private int statusFlag;

    private long lastDrawTime = -1;

    /**
     * my qr code click callback
     */
    private MyQrCodeCallback callback;

    public QrCodeFinderView(Context context) {
        this(context, null);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        paint = new Paint();

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.black_trans_low);
        frameColor = resources.getColor(R.color.white);
        accentColor = resources.getColor(R.color.tataplus_blue);
        textColor = resources.getColor(R.color.white);
        // Sizes are raw pixels, not density-scaled: a 1 px frame line, and corners 40 px long and
        // 8 px thick.
        frameStrokeWidth = 1;
        cornerWidth = 8;
        cornerLength = 40;
        statusFlag = 0;

        initViews(context);
    }


    /**
     * Skipped in the layout editor, which leaves scanRect null so onDraw draws nothing. The
     * scanner child's width, height and top margin define scanRect, centered horizontally on the
     * screen width; for example, a 1080 px screen and a 600 px wide child give left 240 and right
     * 840.
     */
    private void initViews(Context context) {
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(context);

            RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_qr_code_scanner, this);
            FrameLayout flScannerBg = (FrameLayout) rootView.findViewById(R.id.qr_code_fl_scanner);

            //计算扫描区域
            scanRect = new Rect();
            // The params are read as RelativeLayout params, so the scanner frame must be a direct
            // child of the RelativeLayout root.
            LayoutParams lp = (LayoutParams) flScannerBg.getLayoutParams();
            scanRect.left = (ScreenUtil.getScreenWidth(context) - lp.width) / 2;
            scanRect.top = lp.topMargin;
            scanRect.right = scanRect.left + lp.width;
            scanRect.bottom = scanRect.top + lp.height;

            // ViewGroups skip onDraw by default; clearing this flag makes onDraw run so the
            // overlay is painted.
            this.setWillNotDraw(false);
        }
    }

    /**
     * Each side runs between the corner marks, inset by cornerLength at both ends and
     * frameStrokeWidth thick inside the edge; the corners drawn next fill exactly those insets.
     */
    private void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);

        //上边框
        canvas.drawRect(frame.left + cornerLength, frame.top, frame.right - cornerLength,
                frame.top + frameStrokeWidth, paint);
        //左边框
        canvas.drawRect(frame.left, frame.top + cornerLength, frame.left + frameStrokeWidth,
                frame.bottom - cornerLength, paint);
        //右边框
        canvas.drawRect(frame.right - frameStrokeWidth, frame.top + cornerLength, frame.right,
                frame.bottom - cornerLength, paint);
        //下边框
        canvas.drawRect(frame.left + cornerLength, frame.bottom - frameStrokeWidth,
                frame.right - cornerLength, frame.bottom, paint);
    }

    /**
     * Each corner is an L of two filled rectangles inside the frame, one cornerLength along the
     * horizontal edge and one along the vertical edge, both cornerWidth thick.
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(accentColor);
        // Forces full opacity whatever alpha accentColor carries.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerWidth);

        int left = frame.left;
        int top = frame.top;
        int right = frame.right;
        int bottom = frame.bottom;

        //左上
        canvas.drawRect(left, top, left + cornerLength, top + cornerWidth, paint);
        canvas.drawRect(left, top, left + cornerWidth, top + cornerLength, paint);

        //右上
        canvas.drawRect(right - cornerLength, top, right, top + cornerWidth, paint);
        canvas.drawRect(right - cornerWidth, top, right, top + cornerLength, paint);

        //左下
        canvas.drawRect(left, bottom - cornerLength, left + cornerWidth, bottom, paint);
        canvas.drawRect(left, bottom - cornerWidth, left + cornerLength, bottom, paint);

        //右下
        canvas.drawRect(right - cornerLength, bottom - cornerWidth, right, bottom, paint);
        canvas.drawRect(right - cornerWidth, bottom - cornerLength, right, bottom, paint);
    }

    private void drawHint(Canvas canvas, Rect frame) {
        paint.setColor(textColor);
        paint.setTextSize(getResources().getDimension(R.dimen.text_content_size));

        //纵向居中
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from a center line down to the baseline: with fm.top -30 and fm.bottom 8 it is 19
        // - 8 = 11, so the glyph box from baseline-30 to baseline+8 sits evenly around the center
        // line, 40 px below the frame.
        float extraY = (fm.bottom - fm.top) / 2.0f - fm.bottom;

        //提示字符
        float ty = frame.bottom + 40 + extraY;
        String text = "将二维码放入框中，即可自动扫描";
        // Width is estimated as text size times character count, about one em per glyph, and
        // centered on the screen width rather than the view width.
        float tx = (ScreenUtil.getScreenWidth(context) - paint.getTextSize() * text.length()) / 2.0f;
        canvas.drawText(text, tx, ty, paint);
    }

    /**
     * Draws the label one line height below the hint and records its estimated bounds, from one
     * line height above the baseline down to the baseline, in qrLabelRect for onTouchEvent.
     */
    private void drawMyQrLabel(Canvas canvas, Rect frame) {
        paint.setColor(accentColor);
        paint.setTextSize(getResources().getDimension(R.dimen.text_title2_size));

        //纵向居中
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        float extraY = lineHeight / 2.0f - fm.bottom;

        //提示字符
        float ty = frame.bottom + 40 + extraY + lineHeight;
        String text = "我的二维码";
        float tx = (ScreenUtil.getScreenWidth(context) - paint.getTextSize() * text.length()) / 2.0f;
        canvas.drawText(text, tx, ty, paint);

        this.qrLabelRect = new Rect();
        qrLabelRect.left = (int) tx;
        qrLabelRect.top = (int) (ty - lineHeight);
        qrLabelRect.right = (int) (tx + paint.getTextSize() * text.length());
        qrLabelRect.bottom = (int) ty;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        if (scanRect == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制遮掩层
        Rect frame = scanRect;

        // Four mask rectangles tile the canvas above, left of, right of and below the frame; the
        // +1 on the right and bottom leaves the frame's last column and row unmasked.
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        //绘制边框
        drawFrame(canvas, frame);

        //绘制四角标记
        drawCorners(canvas, frame);

        //提示语
        drawHint(canvas, frame);

        //my qr code text
        drawMyQrLabel(canvas, frame);

        //指定区域刷新
        this.postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
    }


    /**
     * Returning true on ACTION_DOWN inside the label is what makes Android deliver the matching
     * ACTION_UP, and the callback fires only if UP also lands inside. Bounds are strict, so a
     * touch exactly on an edge misses; all other cases return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (qrLabelRect != null && event.getX() > qrLabelRect.left && event.getX() < qrLabelRect.right
                        && event.getY() > qrLabelRect.top && event.getY() < qrLabelRect.bottom) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (qrLabelRect != null && event.getX() > qrLabelRect.left && event.getX() < qrLabelRect.right
                        && event.getY() > qrLabelRect.top && event.getY() < qrLabelRect.bottom) {
                    if (callback != null) {
                        callback.onClick();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    public void setMyQRCodeCallback(MyQrCodeCallback callback) {
        this.callback = callback;
    }

    public interface MyQrCodeCallback {
        /**
         * Click event callback
         */
        void onClick();
    }
}
