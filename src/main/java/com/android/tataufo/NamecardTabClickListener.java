/*
 * Switches the detail activity to tab index 1 on click; what that tab shows is up to the
 * activity's switchTab.
 */
package com.android.tataufo;


import android.view.View;

/**
 * Shows the association's card (description, tags, members).
 */
class NamecardTabClickListener implements View.OnClickListener {

    final AssocDetailActivity activity;

    NamecardTabClickListener(AssocDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.switchTab(1);
    }
}
