package com.android.telvara;

import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * Takes the user's associations loaded for the event screen; they decide the sign-up button.
 */
class SigEventAssociationsCallback implements BaseActivity.RequestCallback<ArrayList<Association>> {

    final SigEventDetailActivity activity;

    SigEventAssociationsCallback(SigEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(ArrayList<Association> result) {
        this.activity.associations = result;
        this.activity.updateApplyButton();
    }
}
