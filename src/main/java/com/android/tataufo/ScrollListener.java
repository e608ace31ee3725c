/*
 * One scroll listener serves three screens, and the constructor used decides which field is
 * non-null and so which branch runs. It acts only when scrolling stops with the last item visible.
 * It then starts the forum's next-page task or calls onLoad on the homepage list.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.AbsListView;

import com.telvara.tatalib.util.TaskExecutor;

/**
 * Loads more when the list comes to rest at its end: the next page of threads on the forum
 * screen, the next timeline page (the list's load-more footer) on the homepages.
 */
class ScrollListener implements AbsListView.OnScrollListener {

    final BBSSectionActivity2 forumActivity;
    final ChatHomepageActivity chatHomepageActivity;
    final MyHomepageEditActivity myHomepageActivity;

    ScrollListener(BBSSectionActivity2 activity) {
        this.forumActivity = activity;
        this.chatHomepageActivity = null;
        this.myHomepageActivity = null;
    }

    ScrollListener(ChatHomepageActivity activity) {
        this.forumActivity = null;
        this.chatHomepageActivity = activity;
        this.myHomepageActivity = null;
    }

    ScrollListener(MyHomepageEditActivity activity) {
        this.forumActivity = null;
        this.chatHomepageActivity = null;
        this.myHomepageActivity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With getCount 20 the check passes only when position 19 is visible. Any scroll state
        // other than idle returns at once.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || view.getLastVisiblePosition() < view.getCount() - 1) {
            return;
        }
        if (this.forumActivity != null) {
            // Nothing happens while a load runs, after the last page, or before any post exists,
            // so the first page is never fetched from here.
            if (!this.forumActivity.loading && !this.forumActivity.reachedEnd && !this.forumActivity.posts.isEmpty()) {
                this.forumActivity.footerProgress.setVisibility(View.VISIBLE);
                this.forumActivity.footerText.setText(R.string.loading);
                this.forumActivity.footerParent.setVisibility(View.VISIBLE);
                TaskExecutor.getInstance().execute(new LoadPostsTask(this.forumActivity, false));
            }
        } else if (this.chatHomepageActivity != null) {
            this.chatHomepageActivity.listView.onLoad();
        } else {
            // Reached only through the third constructor, so myHomepageActivity is set here.
            this.myHomepageActivity.listView.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
