/*
 * Handles the response to the friend homepage request. It stops the title bar's progress. On a
 * result it shows the visit count, the profile fields, schools and footer from the detail, and the
 * tags and associations. On null it only toasts a network hint.
 */
package com.android.tataufo;

import com.android.tataufo.parser.HomepageRequestBody;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.DetailInfo;
import com.telvara.tatalib.util.ToastUtils;

/**
 * The user's homepage came in: details, tags, associations, schools, the timeline footer and the
 * page views are shown.
 */
class HomepageResponseListener implements BaseActivity.RequestCallback<HomepageRequestBody> {

    final FriendHomepageActivity activity;

    HomepageResponseListener(FriendHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(HomepageRequestBody result) {
        FriendHomepageActivity a = this.activity;
        // The progress is hidden before the null check so that it also stops when the request
        // fails.
        a.titleWidget.hideProgress();
        if (result == null) {
            ToastUtils.show(a, "加载失败，请检查网络", 0);
            return;
        }
        a.pageViewText.setText(String.valueOf(result.getVisits()));
        DetailInfo detail = result.getDetail();
        // A missing detail leaves those fields as they were, while visits, tags and associations
        // are still shown.
        if (detail != null) {
            a.nicknameView.setText(detail.getUsername());
            a.birthdayView.setText(detail.getBirthday());
            a.heightView.setText(detail.getHeight());
            a.hometownView.setText(detail.getProvince());
            a.signatureView.setText(detail.getContent());
            a.showSchools(detail);
            a.showFooterInfo(detail);
        }
        a.showTags(a.tagsLayout, result.getTags());
        a.showAssociations(result.getAssociations());
    }
}
