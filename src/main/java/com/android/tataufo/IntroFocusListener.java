package com.android.tataufo;

import android.view.View;

/**
 * The description getting focus puts the cursor at its end.
 */
class IntroFocusListener implements View.OnFocusChangeListener {

    final ModifyAssociationActivity activity;

    IntroFocusListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.introEdit.setSelection(this.activity.introEdit.getText().length());
        }
    }
}
