/*
 * Merges one page of news into the activity's list and picks the footer state. A blank rank cursor
 * means a fresh list, so the old items are cleared first; otherwise the page is appended. The last
 * item's rank becomes the cursor for the next request. For non-members the list is trimmed and the
 * footer can show a members-only tip.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.util.AppConfig;

import java.util.ArrayList;

/**
 * Takes a page of the association's news from loadNews. A blank sigActivityRank means the page
 * starts the list; the last item's rank is kept for the next page. Non-members see at most five
 * items.
 */
class NewsListCallback implements BaseActivity.RequestCallback<ArrayList<SigNewsModel>> {

    final AssociationDetailActivity activity;

    NewsListCallback(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(ArrayList<SigNewsModel> result) {
        // loadingNews is reset before any return, so a null result also ends the loading state.
        this.activity.loadingNews = false;
        if (result == null) {
            this.activity.loadingFooter.showLoadFailed();
            return;
        }
        if (this.activity.sigActivityRank == null || this.activity.sigActivityRank.trim().length() == 0) {
            this.activity.newsList.clear();
        }
        this.activity.newsList.addAll(result);
        if (!result.isEmpty()) {
            // An empty page leaves the cursor unchanged.
            this.activity.sigActivityRank = String.valueOf(result.get(result.size() - 1).getRank());
        }
        boolean isMember = AppConfig.isMemberPermission(this.activity.association.getPermission());
        if (!isMember) {
            // Trimming from the end keeps the first five items: 8 items leave items 0 to 4.
            while (this.activity.newsList.size() > 5) {
                this.activity.newsList.remove(this.activity.newsList.size() - 1);
            }
        }
        this.activity.newsAdapter.setData(this.activity.newsList, isMember);
        // A non-member holding five items gets the tip even when the page was empty. A non-member
        // with 3 items and an empty page gets the all-loaded footer.
        if (!isMember && this.activity.newsList.size() >= 5) {
            this.activity.loadingFooter.showNoMembersTip();
        } else if (result.isEmpty()) {
            this.activity.loadingFooter.showAllLoaded();
        } else {
            this.activity.loadingFooter.showPullToLoad();
        }
    }
}
