package com.android.tataufo;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SelfDetailInfo;

/**
 * Takes the user's own info fetched when there is no local record: with it the filling widgets
 * may be used, and the values or their covers are shown.
 */
class SelfInfoCallback implements BaseActivity.RequestCallback<SelfDetailInfo> {

    final HisHomepageEditActivity activity;

    SelfInfoCallback(HisHomepageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(SelfDetailInfo info) {
        if (info == null) {
            return;
        }
        this.activity.selfInfo = info;
        this.activity.canEdit = true;
        this.activity.updateInfoVisibility(info);
    }
}
