/*
 * Applies three kinds of result to AssocDetailActivity on its thread: association details, a page
 * of news, and a check-in answer. Details refresh the page and, for an approved association with
 * no news yet, start the first news load; news pages fill newsList, move the paging cursor
 * pendingNewsId and set the footer state.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.telvara.model.Association;
import com.android.tataufo.model.SigNewsModel;
import com.android.tataufo.util.AppConfig;

import java.util.ArrayList;

/**
 * The association page's handler: details (AssociationLoadCallback), news pages
 * (NewsLoadCallback) and the check-in answer (CheckInClickListener).
 */
class DetailHandler extends Handler {

    static final int MSG_DETAIL = 1;
    static final int MSG_NEWS = 2;
    static final int MSG_CHECK_IN = 3;

    final AssocDetailActivity activity;

    DetailHandler(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_DETAIL: {
            this.activity.titleWidget.hideLoading();
            Association association = (Association) msg.obj;
            if (association == null) {
                Toast.makeText(this.activity, "社团信息加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.association = association;
            this.activity.associationId = association.getId();
            this.activity.refresh();
            // Only an approved association with an empty news list starts loading, so reloading
            // details does not fetch the first page twice; the cursor is reset to -1 first.
            if (association.getState() == AppConfig.STATE_APPROVED && this.activity.newsList.isEmpty()) {
                this.activity.pendingNewsId = -1;
                this.activity.loadMoreNews();
            }
            break;
        }
        case MSG_NEWS: {
            this.activity.loadingMore = false;
            ArrayList<SigNewsModel> news = (ArrayList<SigNewsModel>) msg.obj;
            if (news == null) {
                this.activity.footerLoader.showLoadFailed();
                return;
            }
            // arg1 1 marks a first page, so the old list is replaced rather than extended.
            if (msg.arg1 == 1) {
                this.activity.newsList.clear();
            }
            this.activity.newsList.addAll(news);
            if (!news.isEmpty()) {
                // The last item's rank becomes the cursor for the next page; an empty page keeps
                // the old cursor and shows the list as complete.
                this.activity.pendingNewsId = news.get(news.size() - 1).getRank();
            }
            // The adapter is refreshed only while tab 0 is showing; newsList itself is updated
            // either way.
            if (this.activity.currentTab == 0) {
                this.activity.newsAdapter.setData(this.activity.newsList, this.activity.hasJoinPermission());
            }
            if (news.isEmpty()) {
                this.activity.footerLoader.showLoadAll();
            } else {
                this.activity.footerLoader.showPullToLoad();
            }
            break;
        }
        case MSG_CHECK_IN:
            // arg1 1 sets check-in state 3; any other value goes back to state 1 and reports a
            // network failure.
            if (msg.arg1 == 1) {
                this.activity.updateCheckInState(3);
            } else {
                this.activity.updateCheckInState(1);
                Toast.makeText(this.activity, "签到失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
