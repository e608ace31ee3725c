package com.android.telvara;

import android.widget.CompoundButton;

/**
 * Saves the verified school's "show on my page" choice as soon as it changes.
 */
class PreferShowCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AddSchoolActivity activity;

    PreferShowCheckListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.submitSchoolAsDefault(null, isChecked);
    }
}
