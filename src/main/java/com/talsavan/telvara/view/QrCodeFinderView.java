/*
 * Turns the scanner layout into a viewfinder. The layout is inflated into this RelativeLayout, and
 * the scan window's rectangle is taken from its FrameLayout's layout params. onDraw dims
 * everything outside that window, outlines it with thin lines and accent corner brackets, and
 * writes a hint and a tappable "my QR code" label below it, repeating about every 100 ms. The
 * label's rectangle is recorded on each draw for onTouchEvent, so taps on it work only after the
 * first draw and report through the registered callback.
 */
package com.talsavan.telvara.view;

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
import com.talsavan.telvara.utility.ScreenSize;

/**
 * Qr Code 扫描视图
 */
public final class QrCodeFinderView extends RelativeLayout {

    private static final int[] fadeAlphas = {0, 64, 128, 192, 255, 192, 128, 64};

    private Context context;
    private Paint paint;

    /**
     * 扫描窗口
     */
    private Rect scanRect;

    /**
     * 显示我的二维码按钮
     */
    private Rect myQrRect;

    private long lastEventTime = -1;

    // 蒙板颜色
    private int maskColor;
    // 边框颜色
    private int frameColor;
    // 强调颜色
    private int accentColor;
    // 提示字颜色
    private int hintTextColor;

    // 边框宽度
    private int lineWidth;
    // 角框粗细
    private int cornerThickness;
    // 角框长度
    private int cornerLength;
    // 模式
    private int mode;

    // ==================== 构造 ====================
    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.paint = new Paint();

        Resources resources = getResources();

        maskColor = resources.getColor(R.color.black_trans_low);
        frameColor = resources.getColor(R.color.white);
        accentColor = resources.getColor(R.color.tataplus_blue);
        hintTextColor = resources.getColor(R.color.white);

        // Raw pixels: a 1 px edge line, and corner brackets 8 px thick and 40 px long.
        lineWidth = 1;
        cornerThickness = 8;
        cornerLength = 40;
        mode = 0;

        initScanArea(context);
    }

    // ==================== 初始化、布局、绘制 ====================
    private void initScanArea(Context context) {
        if (isInEditMode()) return;

        // 初始化布局，用于扫描拿到扫描窗口
        setWillNotDraw(false);

        // 布局、控件
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so findViewById searches its children.
        RelativeLayout scanLayout = (RelativeLayout) inflater.inflate(R.layout.layout_qr_code_scanner, this);
        FrameLayout scannerFl = (FrameLayout) scanLayout.findViewById(R.id.qr_code_fl_scanner);

        scanRect = new Rect();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scannerFl.getLayoutParams();
        // The layout params must give the FrameLayout an exact width, height and topMargin in
        // pixels. The window is centred across the screen width: a 1080 px screen and a 720 px
        // width give left 180 and right 900.
        scanRect.left = (ScreenSize.getScreenWidth() - layoutParams.width) / 2;
        scanRect.top = layoutParams.topMargin;
        scanRect.right = scanRect.left + layoutParams.width;
        scanRect.bottom = scanRect.top + layoutParams.height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) return;
        if (scanRect == null) return;

        Rect frame = scanRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(maskColor);
        // Four strips cover the area around the window: full-width strips above and below it, and
        // side strips level with it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        drawFrame(canvas, frame);
        drawCorners(canvas, frame);

        drawHint(canvas, frame);
        drawMyQrLabel(canvas, frame);

        // Redraws only the window area after 100 ms; because this call sits in onDraw, the cycle
        // continues for as long as the view is drawn.
        postInvalidateDelayed(100, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 绘制窗口外框
     */
    private void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);

        // 绘制扫描框边框
        canvas.drawRect(frame.left + cornerLength, frame.top, frame.right - cornerLength, frame.top + lineWidth, paint);
        canvas.drawRect(frame.left, frame.top + cornerLength, frame.left + lineWidth, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.right - lineWidth, frame.top + cornerLength, frame.right, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.left + cornerLength, frame.bottom - lineWidth, frame.right - cornerLength, frame.bottom, paint);
    }

    /**
     * 绘制窗口角
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(accentColor);
        // setColor takes the colour's own alpha, so the alpha is forced to 255 after it.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerThickness);

        int left = frame.left;
        int top = frame.top;
        int right = frame.right;
        int bottom = frame.bottom;

        // Top left
        canvas.drawRect(left, top, left + cornerLength, top + cornerThickness, paint);
        canvas.drawRect(left, top, left + cornerThickness, top + cornerLength, paint);

        // Top Right
        canvas.drawRect(right - cornerLength, top, right, top + cornerThickness, paint);
        canvas.drawRect(right - cornerThickness, top, right, top + cornerLength, paint);

        //bottom left
        canvas.drawRect(left, bottom - cornerLength, left + cornerThickness, bottom, paint);
        canvas.drawRect(left, bottom - cornerThickness, left + cornerLength, bottom, paint);

        //bottom right
        canvas.drawRect(right - cornerLength, bottom - cornerThickness, right, bottom, paint);
        canvas.drawRect(right - cornerThickness, bottom - cornerLength, right, bottom, paint);
    }

    /**
     * 绘制提示字
     */
    private void drawHint(Canvas canvas, Rect frame) {
        paint.setColor(hintTextColor);

        paint.setTextSize(getResources().getDimension(R.dimen.text_content_size));
        String hintText = context.getString(R.string.string_id_scan_qrcode_auto);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // A baseline (bottom - top) / 2 - bottom below the target y places the text's vertical
        // centre exactly on that y, here 40 px below the window.
        float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float hintY = frame.bottom + 40 + offset;
        // The width is estimated as text size times character count, and the paint keeps its
        // default left alignment, so x is the left edge. A 1080 px screen, 42 px text and 10
        // characters give x = 330.
        canvas.drawText(hintText,
                (ScreenSize.getScreenWidth() - (paint.getTextSize() * hintText.length())) / 2,
                hintY, paint);
    }

    private void drawMyQrLabel(Canvas canvas, Rect frame) {
        paint.setColor(accentColor);

        paint.setTextSize(getResources().getDimension(R.dimen.text_title2_size));
        String hintText = context.getString(R.string.string_id_my_qrcode);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // The label's centre sits one line height of its own font below the hint's centre.
        float labelY = frame.bottom + 40 + offset + (fontMetrics.bottom - fontMetrics.top);
        float labelX = (ScreenSize.getScreenWidth() - (paint.getTextSize() * hintText.length())) / 2;
        canvas.drawText(hintText, labelX, labelY, paint);

        // 我的二维码的点击区域
        myQrRect = new Rect();
        myQrRect.left = (int) labelX;
        myQrRect.top = (int) (labelY - (fontMetrics.bottom - fontMetrics.top));
        myQrRect.right = (int) (labelX + (paint.getTextSize() * hintText.length()));
        myQrRect.bottom = (int) labelY;
    }


    private OnMyQrCodeClickListener myQrCallback;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming a down event inside the label makes the matching up event arrive here.
                // The strict comparisons leave the rectangle's edges outside.
                if (myQrRect != null &&
                        event.getX() > myQrRect.left && event.getX() < myQrRect.right &&
                        event.getY() > myQrRect.top && event.getY() < myQrRect.bottom) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (myQrRect != null &&
                        event.getX() > myQrRect.left && event.getX() < myQrRect.right &&
                        event.getY() > myQrRect.top && event.getY() < myQrRect.bottom) {
                    // A release inside the label is consumed even when no callback is set.
                    if (myQrCallback != null) {
                        myQrCallback.onMyQrCodeClick();
                    }
                    return true;
                }
                break;
        }
        // Returning false for a down event outside the label means the rest of that gesture is not
        // delivered to this view.
        return false;
    }

    public void setMyQRCodeCallback(OnMyQrCodeClickListener callback) {
        this.myQrCallback = callback;
    }

    public interface OnMyQrCodeClickListener {
        void onMyQrCodeClick();
    }
}
