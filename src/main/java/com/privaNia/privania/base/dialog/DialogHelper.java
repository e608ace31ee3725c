/*
 * Shows custom toasts and at most one referenced LoadingDialog for an activity, running all view
 * work through runOnUiThread so callers may use it from any thread. runOnUiThread runs work at
 * once on the UI thread and posts it in order from other threads, so the dismiss queued by
 * showProgressDialog always comes before the new dialog is created. progressDialog is the state
 * shared between showing and dismissing.
 */
package com.privaNia.privania.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.R;

public class DialogHelper {

    private Activity activity;
    private Toast toast;
    private AlertDialog progressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示toast
     * @param msg   显示的字符串
     * @param duration  显示的时长
     */
    public void showToast(final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh Toast is built per call; the previous one held in the field is not
                // cancelled here.
                toast = new Toast(activity);
                View toastRoot = LayoutInflater.from(activity).inflate(R.layout.view_transient_notification, null);
                // The inflated layout must contain a TextView with android.R.id.message, or
                // setText throws.
                TextView message = (TextView) toastRoot.findViewById(android.R.id.message);
                message.setText(msg);
                toast.setView(toastRoot);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 展示加载动画
     * @param message       动画文案
     */
    public void showProgress(String message) {
           // Back-cancelable, no cancel listener, spinner shown.
           showProgressDialog(message, true, null, true);
    }

    /**
     * 在未在已经展示的情况下，展示读取动画
     * @param message       需要显示的文案
     * @param cancelable    是否能取消
     * @param cancelListener    点击取消的监听事件
     * @param progressVisible   进度动画是否显示
     */
    public void showProgressDialog(final String message, final boolean cancelable,
                                    final DialogInterface.OnCancelListener cancelListener,
                                    final boolean progressVisible) {
        // Queued before the creation below so an earlier dialog is closed and cleared first.
        dismissProgress();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //此处activity可能已经结束，所以需要做判断，否则会异常崩溃
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = new LoadingDialog(activity);
                    progressDialog.setMessage(message);//设置信息
                    //设置是否显示进度动画
                    ((LoadingDialog) progressDialog).setProgressVisible(progressVisible);
                    progressDialog.setCancelable(cancelable);//是否能返回取消
                    progressDialog.setOnCancelListener(cancelListener);//设置返回取消监听事件
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);//设置点击外部不能取消
                }
            }
        });
    }

    /**
     * 取消加载动画
     */
    public void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果显示，则取消，并释放实例
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
