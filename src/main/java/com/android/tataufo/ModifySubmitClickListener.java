package com.android.tataufo;

import android.view.View;

/**
 * The submit button of ModifyAssociationActivity: sends the edited association.
 */
class ModifySubmitClickListener implements View.OnClickListener {

    final ModifyAssociationActivity activity;

    ModifySubmitClickListener(ModifyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submit();
    }
}
