/*
 * Edit field that passes every non-empty text set on it through EmojiManager to get a spannable,
 * and draws a 2 px bottom line in the transparent colour. It also records the id of the last text
 * context-menu item, and resets it to 0 on each touch down, so a caller reading getMenuItemId can
 * tell whether a menu action happened since the last touch.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.util.ColorUtils;
import com.telvara.tatalib.util.EmojiManager;

/**
 * 实现表情显示的edittext
 */

public class EmotionEditText extends AppCompatEditText {
    private Paint mPaint;
    int menuItemId;

    public EmotionEditText(Context context) {
        super(context);
        initPaint(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(ColorUtils.getColor2(context, R.color.transparent));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text becomes "" and skips the conversion, so toSpannable never receives an
        // empty value.
        if (TextUtils.isEmpty(text)) {
            text = "";
            super.setText(text, type);
            return;
        }
        text = EmojiManager.getInstance().toSpannable(getContext(), this, text.toString());
        super.setText(text, type);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws along the last pixel row, from the left edge to the last pixel column.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时重置菜单项
                menuItemId = 0;
                break;
        }
        return super.onTouchEvent(event);
    }


    public int getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
            // Recorded before super, so the id is already set while super handles the item.
            menuItemId = id;
        return super.onTextContextMenuItem(id);
    }

}
