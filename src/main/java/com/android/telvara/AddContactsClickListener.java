/*
 * Starts PhonebookActivity from the friend management screen with a plain explicit intent. It
 * passes no extras and asks for no result.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

/**
 * "添加通讯录好友" opens the address book.
 */
class AddContactsClickListener implements View.OnClickListener {

    final FriendManageActivity activity;

    AddContactsClickListener(FriendManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, PhonebookActivity.class));
    }
}
