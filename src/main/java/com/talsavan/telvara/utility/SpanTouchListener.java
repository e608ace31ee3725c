package com.talsavan.telvara.utility;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the ClickableSpans of a TextView tappable without LinkMovementMethod (which would make the
 * text scroll and eat the row's clicks): a pressed span gets a light background of pressedColor,
 * a tap calls its onClick. Touches outside spans are not consumed, so the view's own click works.
 */
public class SpanTouchListener implements View.OnTouchListener {
    private final BackgroundColorSpan pressedSpan;
    private ClickableSpan pressed;

    /**
     * pressedColor tints the pressed span; textColor is the text's own colour, left as it is.
     */
    public SpanTouchListener(int pressedColor, int textColor) {
        pressedSpan = new BackgroundColorSpan((pressedColor & 0x00FFFFFF) | 0x33000000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spannable)) {
            return false;
        }
        TextView textView = (TextView) v;
        Spannable text = (Spannable) textView.getText();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ClickableSpan span = findSpan(textView, text, event);
                if (span == null) {
                    return false;
                }
                pressed = span;
                text.setSpan(pressedSpan, text.getSpanStart(span), text.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                ClickableSpan span = pressed;
                release(text);
                if (span != null && span == findSpan(textView, text, event)) {
                    span.onClick(textView);
                    return true;
                }
                return span != null;
            }
            case MotionEvent.ACTION_CANCEL: {
                boolean had = pressed != null;
                release(text);
                return had;
            }
            default:
                return pressed != null;
        }
    }

    private void release(Spannable text) {
        text.removeSpan(pressedSpan);
        pressed = null;
    }

    private ClickableSpan findSpan(TextView textView, Spannable text, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
