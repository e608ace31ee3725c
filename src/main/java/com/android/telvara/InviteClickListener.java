package com.android.telvara;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.data.proto.contact.model.ContactItem;

/**
 * The button of a contact row: "邀请" (state 100) invites the contact by SMS, "添加" (102) opens
 * the friend request; the other states (already invited, added, sent) do nothing.
 */
class InviteClickListener implements View.OnClickListener {

    final PhonebookActivity.FriendAdapter adapter;
    private final int state;
    private final int position;

    InviteClickListener(PhonebookActivity.FriendAdapter adapter, int state, int position) {
        this.adapter = adapter;
        this.state = state;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.state == 102) {
            this.adapter.openVerify(this.position);
        } else if (this.state == 100) {
            ContactItem item = (ContactItem) this.adapter.getItem(this.position);
            if (item == null || item.phones == null || item.phones.phoneNumbers == null || item.phones.phoneNumbers.length == 0) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.phones.phoneNumbers[0]));
            intent.putExtra("sms_body", "我在用ExampleApp认识校园里的新朋友，快来一起玩吧！");
            v.getContext().startActivity(intent);
        }
    }
}
