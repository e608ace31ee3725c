/*
 * Routes every key event that reaches this root layout to one optional listener before normal
 * dispatch. Only when the listener is absent or returns false does the event go on through the
 * RelativeLayout's own dispatch.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 弹出窗口的根布局：按键事件先交给 OnKeyEventListener，监听器返回 true 即已处理。
 * （PopupWindow 里的内容收不到 Activity 的返回键，靠这个根布局转交。）
 */
public class KeyEventView extends RelativeLayout {
    private OnKeyEventListener onKeyEventListener;

    public KeyEventView(Context context) {
        super(context);
    }

    public KeyEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: setting another replaces it, and passing null turns the
     * forwarding off.
     */
    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.onKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key down and key up both pass through here, so the listener is called twice for one
        // press.
        if (onKeyEventListener != null && onKeyEventListener.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnKeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }
}
