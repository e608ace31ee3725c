package com.android.tataufo;

import android.view.View;

import com.android.telvara.BaseActivity;

/**
 * Takes the answer of the repick request sent when the page opens: a repick that is possible
 * shows the repick button again.
 */
class RepickCallback implements BaseActivity.RequestCallback<Object> {

    final HisHomepageEditActivity activity;

    RepickCallback(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Object result) {
        this.activity.titleBar.hideProgress();
        if (result != null) {
            this.activity.repickButton.setVisibility(View.VISIBLE);
        }
    }
}
