package com.android.tataufo;

import android.view.View;

/**
 * The back arrow: the phone step gets the chosen sex and school back.
 */
class SchoolBackClickListener implements View.OnClickListener {

    final NewRegistSchoolActivity activity;

    SchoolBackClickListener(NewRegistSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.returnResult();
        this.activity.finish();
    }
}
