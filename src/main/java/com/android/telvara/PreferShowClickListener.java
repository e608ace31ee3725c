package com.android.telvara;

import android.app.Activity;
import android.view.View;

import com.android.tataufo.util.CommonUtils;

/**
 * A tap on the check box closes the keyboard; PreferShowCheckListener saves the change.
 */
class PreferShowClickListener implements View.OnClickListener {

    final AddSchoolActivity activity;

    PreferShowClickListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftInput((Activity) this.activity);
    }
}
