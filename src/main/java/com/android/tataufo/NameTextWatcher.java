/*
 * Sets the editor's hasChanges flag after every edit of the name field and never clears it, even
 * when an edit restores the old text. The other two callbacks do nothing.
 */
package com.android.tataufo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An edit of the name marks the form as changed.
 */
class NameTextWatcher implements TextWatcher {

    final ModifyAssociationActivity activity;

    NameTextWatcher(ModifyAssociationActivity activity) {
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
        this.activity.hasChanges = true;
    }
}
