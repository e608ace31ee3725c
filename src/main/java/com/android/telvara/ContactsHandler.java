package com.android.telvara;

import android.os.Handler;
import android.os.Message;

/**
 * The address book's handler: 9 (obj = list position) refreshes the contact whose friend
 * request was just sent.
 */
class ContactsHandler extends Handler {

    final PhonebookActivity activity;

    ContactsHandler(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9 && msg.obj instanceof Integer) {
            int position = (Integer) msg.obj;
            if (position >= 0 && position < this.activity.adapter.getCount()) {
                this.activity.adapter.refreshItem(position);
            }
        }
    }
}
