/*
 * Handles CategoryLoadTask's result on the UI thread. A categories message hides the loading view.
 * On success the screen's category list is replaced, the adapter refreshed, the list cached and
 * the create button enabled.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.AssociationCategory;

import java.util.ArrayList;

/**
 * Shows the categories from CategoryLoadTask and keeps them in the screen's cache for the next
 * start; on failure the cached ones stay.
 */
class CategoryHandler extends Handler {

    final AssociationMainActivity activity;

    CategoryHandler(AssociationMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored and leave the loading view as it is.
        if (msg.what != CategoryLoadTask.MSG_CATEGORIES) {
            return;
        }
        this.activity.loadingView.hideLoading();
        ArrayList<AssociationCategory> categories = (ArrayList<AssociationCategory>) msg.obj;
        // A null list means the load failed; the shown categories and the create button stay
        // unchanged.
        if (categories == null) {
            Toast.makeText(this.activity, "获取最新类别失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared and refilled rather than reassigned, so the same list object stays
        // on the activity.
        this.activity.categories.clear();
        this.activity.categories.addAll(categories);
        this.activity.categoryAdapter.notifyDataSetChanged();
        // The key "associationcatogory" is used as it stands.
        this.activity.cache.put("associationcatogory", categories);
        this.activity.enableCreateButton();
    }
}
