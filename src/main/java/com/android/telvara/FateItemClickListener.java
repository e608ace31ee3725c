/*
 * Stores which value was picked and for which type, then asks the user to confirm.
 */
package com.android.telvara;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a value asks for confirmation before the new fate is requested.
 */
class FateItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseFateItemActivity activity;

    FateItemClickListener(ChooseFateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside items, or a type outside TYPE_NAMES, is ignored and leaves the state
        // unchanged.
        if (position < 0 || position >= this.activity.items.size() || this.activity.type < 0
                || this.activity.type >= ChooseFateItemActivity.TYPE_NAMES.length) {
            return;
        }
        // The index, type name and value are stored on the activity before showTipsDialog is shown
        // with the value.
        this.activity.index = position;
        this.activity.selectedName = ChooseFateItemActivity.TYPE_NAMES[this.activity.type];
        this.activity.selectedValue = this.activity.items.get(position);
        this.activity.showTipsDialog(this.activity.selectedValue);
    }
}
