package com.android.tataufo;

import android.view.View;

/**
 * A tap on the news list's footer ("load failed, tap again" / "more") loads the next page.
 */
class FooterClickListener implements View.OnClickListener {

    final AssocDetailActivity.FooterLoader footer;

    FooterClickListener(AssocDetailActivity.FooterLoader footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        ((AssocDetailActivity) v.getContext()).loadMoreNews();
    }
}
