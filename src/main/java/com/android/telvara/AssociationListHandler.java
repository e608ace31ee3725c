/*
 * Runs on the UI thread when a tab's association page arrives. It first stops the loading
 * indicators. On success it merges the page into that tab's list, then records the tab's next page
 * and load state on the activity. Only the visible tab's adapter gets the new data.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * Adds a loaded page to its tab's list. A tab's loadState becomes 1 while more pages may follow
 * and 2 once a short page shows that all are loaded; pageState is the next page to load.
 */
class AssociationListHandler extends Handler {

    final AssociationListActivity activity;

    AssociationListHandler(AssociationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != FirstTabLoadTask.MSG_TAB_LOADED) {
            return;
        }
        // Indicators are reset before the null check, so a failed load also ends the
        // pull-to-refresh and hides the footer spinner.
        this.activity.loadingFlag = false;
        this.activity.footerProgress.setVisibility(View.GONE);
        this.activity.listView.onRefreshComplete();
        ArrayList<Association> page = (ArrayList<Association>) msg.obj;
        if (page == null) {
            Toast.makeText(this.activity, "社团加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        int tab = msg.arg1;
        // An arg2 of 1 means the page replaces the tab's list; any other value appends it.
        boolean fromStart = msg.arg2 == 1;
        ArrayList<Association> list;
        int nextPage;
        // Any tab number other than 0 or 1 uses the third list.
        if (tab == 0) {
            list = this.activity.associationsTab0;
        } else if (tab == 1) {
            list = this.activity.associationsTab1;
        } else {
            list = this.activity.associationsTab2;
        }
        if (fromStart) {
            list.clear();
        }
        list.addAll(page);
        // Integer division over the whole list: two full pages give 3, and two full pages plus a
        // partial third also give 3.
        nextPage = list.size() / FirstTabLoadTask.PAGE_SIZE + 1;
        int loadState = page.size() < FirstTabLoadTask.PAGE_SIZE ? 2 : 1;
        if (tab == 0) {
            this.activity.pageState0 = nextPage;
            this.activity.loadState0 = loadState;
        } else if (tab == 1) {
            this.activity.pageState1 = nextPage;
            this.activity.loadState1 = loadState;
        } else {
            this.activity.pageState2 = nextPage;
            this.activity.loadState2 = loadState;
        }
        // A tab that is not showing only has its list and counters updated.
        if (tab == this.activity.currentTab) {
            this.activity.pageCount = list.size();
            this.activity.adapter.setData(list);
        }
    }
}
