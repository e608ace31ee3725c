/*
 * Acts only when the enter key is released on the phonebook search field: it filters the contacts
 * by the trimmed text and hides the keyboard.
 */
package com.android.telvara;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.android.tataufo.util.CommonUtils;

/**
 * The enter key in the search filters the contacts and closes the keyboard.
 */
class SearchKeyListener implements View.OnKeyListener {

    final PhonebookActivity activity;

    SearchKeyListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys, and the enter key's press, return false so the field handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        this.activity.filterContacts(this.activity.searchInput.getText().toString().trim());
        CommonUtils.hideSoftInput((Activity) this.activity);
        return true;
    }
}
