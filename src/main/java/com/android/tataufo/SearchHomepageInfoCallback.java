/*
 * Runs when the homepage request ends, with the parsed body or null. The title's progress is
 * hidden in both cases. A null answer stops at a toast, while a body is spread over the activity's
 * views and helper methods.
 */
package com.android.tataufo;

import android.widget.Toast;

import com.android.tataufo.parser.HomepageRequestBody;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.DetailInfo;

/**
 * Takes the answer of the user's homepage request (doProgress): fills the info tab (tags, birthday,
 * constellation, school, associations), the photo grid, the page views and the footer's dates.
 */
class SearchHomepageInfoCallback implements BaseActivity.RequestCallback<HomepageRequestBody> {

    final SearchHomepageActivity activity;

    SearchHomepageInfoCallback(SearchHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(HomepageRequestBody result) {
        this.activity.titleWidget.hideProgress();
        // A null body leaves every view as it was, so only the spinner goes away and the
        // network-failure toast shows.
        if (result == null) {
            Toast.makeText(this.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code expects a detail whenever the body itself is non-null. Its fields feed the
        // three text views and showDetailInfo.
        DetailInfo detail = result.getDetail();
        this.activity.pageView.setText(String.valueOf(result.getVisits()));
        this.activity.showTags(this.activity.tagsLayout, result.getTags());
        this.activity.birthdayText.setText(detail.getBirthday());
        this.activity.constellationText.setText(detail.getConstellation());
        this.activity.schoolText.setText(detail.getUniversity());
        this.activity.showDetailInfo(detail);
        this.activity.showAssociations(result.getAssociations());
        // The list is cleared before adding, so a repeated answer replaces the photos instead of
        // appending duplicates. showPhotos reads photoUrls, so it must run after the refill.
        this.activity.photoUrls.clear();
        this.activity.photoUrls.addAll(result.getPhotos());
        this.activity.showPhotos();
    }
}
