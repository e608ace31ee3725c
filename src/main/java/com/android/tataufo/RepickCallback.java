package com.android.tataufo;

import android.view.View;

import com.android.telvara.BaseActivity;
import com.android.tataufo.parser.RepickRequestBody;

/**
 * Takes the answer of the repick request sent when the page opens: a repick that is possible
 * shows the repick button again.
 */
class RepickCallback implements BaseActivity.RequestCallback<RepickRequestBody> {

    final HisHomepageEditActivity activity;

    RepickCallback(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(RepickRequestBody result) {
        this.activity.titleBar.hideProgress();
        if (result != null) {
            this.activity.repickButton.setVisibility(View.VISIBLE);
        }
    }
}
