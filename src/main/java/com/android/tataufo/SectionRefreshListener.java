package com.android.tataufo;

import com.android.tataufo.widget.MyListView;
import com.telvara.tatalib.util.TaskExecutor;

/**
 * Pull to refresh on the forum's thread list loads its first page again.
 */
class SectionRefreshListener implements MyListView.OnRefreshListener {

    final BBSSectionActivity2 activity;

    SectionRefreshListener(BBSSectionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!this.activity.loading) {
            TaskExecutor.getInstance().execute(new LoadPostsTask(this.activity, true));
        }
    }
}
