/*
 * Shows a square popup above a pressed emoticon, loading through Glide either a remote image with
 * a chosen background or a local resource. getInstance keeps one instance per activity and
 * dismisses the old popup when a different activity asks. Both show methods set the image and then
 * position the window through show; dismissGifWindow hides the window and releases the image. The
 * showing flag is static, so it reflects the last show or dismiss across instances.
 */
package com.avoscloud.leanchatlib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.avoscloud.leanchatlib.R;
import com.bumptech.glide.Glide;

/**
 * 长按表情时在表情上方弹出的大图预览（动图）。一个界面一个实例。
 */
public class PopupExpressionWindow {
    private static PopupExpressionWindow instance;
    private static boolean gifPlay;

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final View contentView;
    private final ImageView gifView;
    private final int windowSize;

    private PopupExpressionWindow(Activity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.popup_expression_window, null);
        gifView = (ImageView) contentView.findViewById(R.id.iv_popup_gif);
        windowSize = (int) activity.getResources().getDimension(R.dimen.popup_expression_size);
        popupWindow = new PopupWindow(contentView, windowSize, windowSize);
        // The popup is neither touchable nor focusable, so touches pass to the window below and
        // the long press underneath keeps its touch stream.
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
    }

    public static synchronized PopupExpressionWindow getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.dismissGifWindow();
            }
            instance = new PopupExpressionWindow(activity);
        }
        return instance;
    }

    /** 预览窗口是否正在显示 */
    public static boolean isGifPlay() {
        return gifPlay;
    }

    /** 预览网络动图，bg 是背景色（如 "#ffffff"），不是颜色时用白色 */
    public void showGifWindow(View anchor, String url, String bg) {
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(bg)) {
            try {
                // Accepts the forms Color.parseColor knows, such as #ff0000 or a color name.
                // Surrounding spaces are trimmed, and anything else falls back to white.
                color = Color.parseColor(bg.trim());
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        }
        contentView.setBackgroundColor(color);
        Glide.with(activity).load(url).into(gifView);
        show(anchor);
    }

    /** 预览本地的表情资源 */
    public void showGifWindow(View anchor, int resourceId) {
        contentView.setBackgroundColor(Color.WHITE);
        Glide.with(activity).load(resourceId).into(gifView);
        show(anchor);
    }

    private void show(View anchor) {
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the window over the anchor and puts its bottom edge on the anchor's top. An
        // anchor at (200, 800) that is 100 wide, with a 300 window, gives x = 200 + 50 - 150 = 100
        // and y = 500.
        int x = location[0] + anchor.getWidth() / 2 - windowSize / 2;
        int y = location[1] - windowSize;
        // showAtLocation does nothing on a window that is already showing, so moving to a new
        // anchor goes through update.
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, windowSize, windowSize);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
        gifPlay = true;
    }

    public void dismissGifWindow() {
        gifPlay = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        gifView.setImageDrawable(null);
    }
}
