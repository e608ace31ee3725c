/*
 * Reacts after each edit of the phonebook search text. The clear button shows only while the
 * trimmed text is non-empty. An empty search puts the full contact list back in the adapter, and
 * any other text filters the contacts.
 */
package com.android.telvara;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the contacts by name as the search is typed.
 */
class SearchTextWatcher implements TextWatcher {

    final PhonebookActivity activity;

    SearchTextWatcher(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString().trim();
        this.activity.clearButton.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
        // Whitespace-only input counts as empty because of the trim above.
        if (content.length() == 0) {
            this.activity.adapter.updateItems(this.activity.contacts);
        } else {
            this.activity.filterContacts(content);
        }
    }
}
