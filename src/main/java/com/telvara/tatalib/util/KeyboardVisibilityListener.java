/*
 * Reports soft keyboard transitions by comparing the screen height with the visible frame height
 * of the activity's content view on each global layout pass. The last known state is set once in
 * the constructor, and the subclass is called only when a pass flips it. The listener does not
 * register itself; a caller must add it to a view tree observer.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telvara.tatalib.R;

/**
 * @Description: Activity开关键盘的监听
 */
public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    private boolean isOpen;
    private Activity activity;


    public KeyboardVisibilityListener(Activity activity) {
        this.activity = activity;
        contentView = activity.getWindow().findViewById(android.R.id.content);
        isOpen = isKeyboardOpen();
    }

    //当前键盘是否开着
    private boolean isKeyboardOpen() {

        int screenHeight = DeviceUtils.getScreenHeight((Context) activity);
        Rect r = new Rect();
        //获取contentView在窗体的可视位置
        contentView.getWindowVisibleDisplayFrame(r);

        // E.g. a 2000 px screen with a visible frame from 80 to 1200 gives 2000 - 1120 = 880,
        // which is then compared with the dp100 dimension.
        int heightDiff = screenHeight - (r.bottom - r.top);

        return Math.abs(heightDiff) >= (int) activity.getResources().getDimension(R.dimen.dp100);
    }

    @Override
    public void onGlobalLayout() {
        boolean newState = isKeyboardOpen();
        if (isOpen != newState) {
            isOpen = newState;
            if (isOpen) {
                onKeyboardOpen();
            } else {
                onKeyboardClose();
            }
        }
    }

    public boolean isKeyOpen() {
        return isOpen;
    }

    public abstract void onKeyboardOpen();

    public abstract void onKeyboardClose();
}
