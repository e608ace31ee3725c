/*
 * Copies text to the system clipboard as a plain-text clip and reads back the text of the first
 * clip item. Copying confirms with a toast through ToastUtils, and reading returns an empty string
 * whenever there is nothing to read.
 */
package com.telvara.tatalib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.telvara.tatalib.R;

public class ClipboardUtil {

    private static String TAG = ClipboardUtil.class.getSimpleName();

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        if (null != clipboard) {
            // A null text is stored as an empty clip, so the previous clipboard content is still
            // replaced.
            if (text == null) {
                clip = ClipData.newPlainText("simple text", "");
            } else {
                clip = ClipData.newPlainText("simple text", text);
            }
            if (null != clip) {
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(context, R.string.ClipboardUtil_copy_finish);
            }
        }
    }

    public static String getClipboardText(Context context) {
        String first = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            // Only item 0 is read; no clipboard service, no clip, no items or an item without text
            // all leave the result as an empty string.
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item clipboardItem = clipData.getItemAt(0);
                if (clipboardItem != null && !TextUtils.isEmpty(clipboardItem.getText())) {
                    first = clipboardItem.getText().toString();
                    LogUtil.logDebug(TAG, "clipboard count=" + clipData.getItemCount());
                    LogUtil.logDebug(TAG, "first:" + first);
                }
            }
        }
        return first;
    }



    public static void copy(Context context, String text) {
        copyText(context, text);
    }
}
