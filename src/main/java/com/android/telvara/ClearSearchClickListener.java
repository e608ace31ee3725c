/*
 * Resets the phone book search by emptying the input and handing the adapter the full, unfiltered
 * contacts list.
 */
package com.android.telvara;

import android.view.View;

/**
 * Clears the search and shows every contact again.
 */
class ClearSearchClickListener implements View.OnClickListener {

    final PhonebookActivity activity;

    ClearSearchClickListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchInput.setText("");
        this.activity.adapter.updateItems(this.activity.contacts);
    }
}
