package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

/**
 * The submit button: sends the join reason on ApplyToJoinActivity, or the edited association on
 * ModifyAssociationActivity.
 */
class SubmitClickListener implements View.OnClickListener {

    final ApplyToJoinActivity applyActivity;
    final ModifyAssociationActivity modifyActivity;

    SubmitClickListener(ApplyToJoinActivity activity) {
        this.applyActivity = activity;
        this.modifyActivity = null;
    }

    SubmitClickListener(ModifyAssociationActivity activity) {
        this.applyActivity = null;
        this.modifyActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.modifyActivity != null) {
            this.modifyActivity.submit();
            return;
        }
        String reason = this.applyActivity.reasonInput.getText().toString().trim();
        if (reason.length() == 0) {
            Toast.makeText(this.applyActivity, "请填写申请理由", Toast.LENGTH_SHORT).show();
            return;
        }
        this.applyActivity.applyToJoin(reason);
    }
}
