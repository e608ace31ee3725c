package com.android.telvara;

import com.data.proto.contact.model.ContactItem;
import com.data.proto.contact.model.ContactPhones;

import java.util.ArrayList;

/**
 * Reads the device's phone book (on a pool thread) into contact rows and hands them to the
 * screen; an unreadable phone book shows the warning. The rows are not matched with users here:
 * the code names no endpoint for that.
 */
class ContactsSyncCallback implements Runnable {

    final PhonebookActivity activity;

    ContactsSyncCallback(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactPhones[] phones = this.activity.loadPhoneContacts();
        if (phones == null) {
            this.activity.handler.post(new Runnable() {
                public void run() {
                    activity.titleView.hideProgress();
                    activity.showBindDialog();
                }
            });
            return;
        }
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        for (ContactPhones cp : phones) {
            ContactItem item = new ContactItem();
            item.phones = cp;
            items.add(item);
        }
        this.activity.synced = items;
        this.activity.handler.post(this.activity.refreshTask);
    }
}
