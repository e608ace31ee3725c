package com.android.tataufo;

import android.view.View;

/**
 * A tap on the news footer ("load failed, tap again" / "more") loads the next page.
 */
class LoadMoreClickListener implements View.OnClickListener {

    final AssociationDetailActivity.LoadingFooter footer;

    LoadMoreClickListener(AssociationDetailActivity.LoadingFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        ((AssociationDetailActivity) v.getContext()).loadNews();
    }
}
