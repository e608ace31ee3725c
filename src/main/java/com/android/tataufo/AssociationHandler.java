/*
 * Applies a loaded list of the user's associations on the handler's thread. It replaces the shown
 * list, records whether the list is empty, caches it under the activity's cacheKey, then refreshes
 * the adapter and the empty view.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * Shows the user's associations from FetchAssociationsCallback and keeps them in the cache for
 * the next start.
 */
class AssociationHandler extends Handler {

    static final int MSG_ASSOCIATIONS = 1;

    final MyAssociationActivity activity;

    AssociationHandler(MyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_ASSOCIATIONS) {
            return;
        }
        // Only a message sent with arg1 0 hides the title bar's progress and reports a failure;
        // any other arg1 is handled without either.
        if (msg.arg1 == 0) {
            this.activity.titleWidget.hideProgress();
        }
        // obj is the list, or null when the load failed; a failure leaves the current list
        // untouched.
        ArrayList<Association> loaded = (ArrayList<Association>) msg.obj;
        if (loaded == null) {
            if (msg.arg1 == 0) {
                Toast.makeText(this.activity, "社团加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The shown list is replaced in place, emptied and refilled, rather than reassigned.
        this.activity.associations.clear();
        this.activity.associations.addAll(loaded);
        this.activity.hasItems = !loaded.isEmpty();
        // The same list object that is shown is also stored in the cache.
        this.activity.cache.put(this.activity.cacheKey, loaded);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.refreshEmptyView();
    }
}
