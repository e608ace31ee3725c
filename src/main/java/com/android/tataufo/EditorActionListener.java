/*
 * Calls SearchTagActivity.search with the trimmed text when the keyboard sends search or done, or
 * a hardware enter key goes down.
 */
package com.android.tataufo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search / enter key searches the typed tag.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final SearchTagActivity activity;

    EditorActionListener(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only ACTION_DOWN of enter counts, so the matching key-up does not search again; true
        // consumes the event, false leaves it to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.activity.search(v.getText().toString().trim());
            return true;
        }
        return false;
    }
}
