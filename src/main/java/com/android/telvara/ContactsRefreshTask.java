/*
 * Runs on the UI thread after the phone book sync fills activity.synced. It adopts that list as
 * the contacts, sorts it with contactComparator, shows the search bar and refreshes the adapter.
 */
package com.android.telvara;

import android.view.View;

import java.util.Collections;

/** Shows the rows that the phone book sync read, sorted by name. */
class ContactsRefreshTask implements Runnable {

    final PhonebookActivity activity;

    ContactsRefreshTask(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.titleView.hideProgress();
        // With a null list the progress still stops, but the old contacts stay and the search bar
        // is not shown.
        if (this.activity.synced == null) {
            return;
        }
        // contacts and synced then point to the same list, so the sort reorders both.
        this.activity.contacts = this.activity.synced;
        Collections.sort(this.activity.contacts, this.activity.contactComparator);
        this.activity.searchLayout.setVisibility(View.VISIBLE);
        this.activity.adapter.updateItems(this.activity.contacts);
    }
}
