/*
 * Switches a view in a LinearLayout between a pinned pixel height and a weight-based height, and
 * sizes a bar view to a height from DeviceUtils. fixHeightToCurrent pins the current height with
 * weight 0; collapseToWeight restores height 0 and weight 1 after 200 ms.
 */
package com.telvara.tatalib.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewHeightHelper {

    public static void fixHeightToCurrent(final View editView) {
        // A height of 0 means the view is not laid out yet, so nothing changes. The cast needs
        // LinearLayout params, or it throws.
        if(editView.getHeight()>0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editView.getLayoutParams();
            params.height = editView.getHeight();
            params.weight = 0.0f;
            editView.setLayoutParams(params);
        }
    }

    public static void collapseToWeight(final View editView) {
        editView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editView.getLayoutParams();
                params.height = 0;
                params.weight = 1.0f;
                editView.setLayoutParams(params);
            }
        }, 200l);

    }

    public static void matchStatusBarHeight(Activity activity, View statusBarView) {
        int statusBarHeight = DeviceUtils.getNavigationBarHeight(activity);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // Skipping an equal height avoids a needless layout request.
        if (params.height != statusBarHeight) {
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
        }
    }

}
