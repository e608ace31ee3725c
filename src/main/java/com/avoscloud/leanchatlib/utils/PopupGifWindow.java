/*
 * Shows a square, non-interactive preview above a long-pressed item in a search result list.
 * getInstance keeps one instance per activity and dismisses the old popup when the activity
 * changes. showGifWindow loads the URL and then shows or moves the window, and dismissGifWindow
 * hides it and drops the image. Unlike the expression popup, the showing flag here belongs to each
 * instance, and no background color is set.
 */
package com.avoscloud.leanchatlib.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.avoscloud.leanchatlib.R;
import com.bumptech.glide.Glide;

/**
 * 在搜索到的表情列表里长按时，在表情上方弹出的动图预览。一个界面一个实例。
 */
public class PopupGifWindow {
    private static PopupGifWindow instance;

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final ImageView gifView;
    private final int windowSize;
    private boolean gifPlay;

    private PopupGifWindow(Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.popup_expression_window, null);
        gifView = (ImageView) contentView.findViewById(R.id.iv_popup_gif);
        windowSize = (int) activity.getResources().getDimension(R.dimen.popup_expression_size);
        popupWindow = new PopupWindow(contentView, windowSize, windowSize);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
    }

    public static synchronized PopupGifWindow getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.dismissGifWindow();
            }
            instance = new PopupGifWindow(activity);
        }
        return instance;
    }

    public boolean isGifPlay() {
        return gifPlay;
    }

    public void showGifWindow(View anchor, String url) {
        // Returns before loading when there is no anchor or the activity is finishing, so nothing
        // is loaded for a window that won't be shown.
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(url).into(gifView);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Horizontally centered on the anchor, with the bottom edge on the anchor's top.
        int x = location[0] + anchor.getWidth() / 2 - windowSize / 2;
        int y = location[1] - windowSize;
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
