/*
 * Sets addStatus to 2 on the friend state of the contact at position in the adapter, then has the
 * list redraw.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Looper;

import com.data.proto.contact.model.ContactItem;

/** After a friend request to a contact: the row shows "已发送". */
class ItemRefreshTask implements Runnable {

    final PhonebookActivity.FriendAdapter adapter;
    private final int position;

    ItemRefreshTask(PhonebookActivity.FriendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        ContactItem item = (ContactItem) this.adapter.getItem(this.position);
        // A missing row or friend state leaves the list untouched.
        if (item == null || item.friendState == null) {
            return;
        }
        item.friendState.addStatus = 2;
        // Posting to the main looper keeps notifyDataSetChanged on the UI thread wherever run is
        // called from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
