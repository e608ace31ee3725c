/*
 * Forwards toast and progress calls unchanged to a single DialogHelper that is built in the
 * constructor for the given activity.
 */
package com.privaNia.privania.base;

import android.app.Activity;

import com.privaNia.privania.base.dialog.DialogHelper;

public class BaseDelegate {

    static final String TAG = BaseDelegate.class.getSimpleName();
    private Activity activity;
    private DialogHelper dialogHelper;

    public BaseDelegate(Activity activity){
        this.activity = activity;
        // The helper is created once, so every call on this delegate shares its progress-dialog
        // state.
        dialogHelper = new DialogHelper(this.activity);
    }

    /**
     * 显示toast提示
     * @param msg   提示内容
     * @param duration      显示的时长
     */
    public void showToast(String msg, int duration){
        dialogHelper.showToast(msg, duration);
    }

    /**
     * 显示加载动画
     * @param msg       显示内容
     */
    public void showProgress(String msg) {
        dialogHelper.showProgress(msg);
    }

    /**
     * 取消加载动画
     */
    public void dismissProgress() {
        dialogHelper.dismissProgress();
    }
}
