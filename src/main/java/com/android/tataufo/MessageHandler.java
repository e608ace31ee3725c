/*
 * Turns a search-result message into list rows on the activity. It creates the result adapter on
 * first use and clears it when needReload marks a fresh search. It then appends the new items,
 * hides the common-tag panel and tells the activity whether more pages may follow. A null result
 * or a non-zero errtype only switches the footer to its failure state.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;

import com.android.tataufo.model.SearchTagResult;
import com.android.tataufo.model.SearchTagResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the users found by SearchThread: a new search replaces the list, a repeated one appends
 * to it; ten or more results mean more may follow.
 */
class MessageHandler extends Handler {

    static final int MSG_SEARCH_RESULT = 1;

    final SearchTagActivity activity;

    MessageHandler(SearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SEARCH_RESULT) {
            return;
        }
        SearchTagResult result = (SearchTagResult) msg.obj;
        if (result == null || result.getErrtype() != 0) {
            this.activity.footerHolder.showLoadFailed();
            return;
        }
        List<SearchTagResultItem> items = this.activity.toList(result.getData());
        // needReload is read before anything changes, so a fresh search replaces the rows and a
        // repeated one appends to them.
        boolean firstPage = this.activity.needReload;
        if (this.activity.resultAdapter == null) {
            // The adapter is created with an empty list and bound only once; later results reuse
            // it.
            this.activity.resultAdapter = this.activity.new TagResultAdapter(new ArrayList<SearchTagResultItem>());
            this.activity.resultList.setAdapter(this.activity.resultAdapter);
        }
        if (firstPage) {
            this.activity.resultAdapter.clearItems();
        }
        this.activity.resultAdapter.appendItems(items);
        this.activity.resultAdapter.notifyDataSetChanged();
        this.activity.commonTagParent.setVisibility(android.view.View.GONE);
        // An empty first page goes to setLoadState(true, true). Any other page reports to
        // onLoadMoreResult whether it held ten or more items: 10 items give true, 7 give false.
        if (firstPage && items.isEmpty()) {
            this.activity.setLoadState(true, true);
        } else {
            this.activity.onLoadMoreResult(items.size() >= 10, items.size());
        }
    }
}
