/*
 * A text view that reports a touch as handled only when the current selection range covers a
 * ClickableSpan. Every other touch is returned unhandled, so enclosing views can take it.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 根据选中范围内是否有ClickableSpan来决定是否消费触摸事件
 */
public class MyAutoLinkTextview extends AppCompatTextView {

    public MyAutoLinkTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyAutoLinkTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so any selection change made while TextView handles the touch, for
        // example by a link movement method, is seen by the span lookup below.
        super.onTouchEvent(event);
        SpannableString spannableString = new SpannableString(getText());
        ClickableSpan[] urlSpans = spannableString.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
        // Returning false for an ACTION_DOWN tells the framework this view does not want the rest
        // of that gesture.
        if (urlSpans.length > 0) {
            return true;
        } else {
            return false;
        }

    }
}
