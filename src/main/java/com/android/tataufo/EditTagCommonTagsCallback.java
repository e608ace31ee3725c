/*
 * Receives a batch of common tags for EditTagActivity and passes it to setCommonTags, or shows a
 * network error when the batch is null.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;
import com.telvara.tatalib.util.ToastUtils;

import java.util.ArrayList;

/**
 * Shows a new batch of common tags and makes "换一批" usable again.
 */
class EditTagCommonTagsCallback implements BaseActivity.RequestCallback<ArrayList<String>> {

    final EditTagActivity activity;

    EditTagCommonTagsCallback(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(ArrayList<String> result) {
        // The button is re-enabled and recoloured before the null check, so it becomes usable
        // again after a failure too.
        this.activity.nextBatchButton.setClickable(true);
        this.activity.nextBatchButton.setTextColor(this.activity.getResources().getColor(R.color.telvara_blue));
        if (result == null) {
            ToastUtils.showMessage(this.activity, "获取失败，请检查网络");
            return;
        }
        this.activity.setCommonTags(result);
    }
}
