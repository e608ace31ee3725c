package com.talsavan.telvara.qr_decode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talsavan.telvara.R;

/**
 * The scan screen's alerts: a message, no code found, camera unavailable, scan failed.
 */
public class ScanDialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private AlertDialog dialog;

    public void showMessage(Activity activity, CharSequence message, DialogInterface.OnClickListener listener) {
        show(activity, message, listener);
    }

    public void showNoResult(Activity activity) {
        if (activity != null) {
            show(activity, activity.getString(R.string.scan_no_result), null);
        }
    }

    /**
     * The camera cannot be opened (no permission or in use); confirming closes the screen.
     */
    public void showCameraError(final Activity activity) {
        if (activity != null) {
            show(activity, activity.getString(R.string.scan_camera_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    activity.finish();
                }
            });
        }
    }

    public void showScanFailed(Activity activity, final OnConfirmListener listener) {
        if (activity != null) {
            show(activity, activity.getString(R.string.scan_failed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }
    }

    private void show(Activity activity, CharSequence message, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, listener)
                .show();
    }
}
