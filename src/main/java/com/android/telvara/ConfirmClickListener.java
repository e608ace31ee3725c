/*
 * Validates the new-event form and submits it.
 */
package com.android.telvara;

import android.app.Activity;
import android.widget.Toast;

import com.android.tataufo.util.CommonUtils;

import android.view.View;

/**
 * The title bar's confirm: publishes the event once subject, time, place and description are
 * filled.
 */
class ConfirmClickListener implements View.OnClickListener {

    final CreateSigEventActivity activity;

    ConfirmClickListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard and clears old errors before validating, so only the current first
        // problem is shown.
        CommonUtils.hideSoftInput((Activity) this.activity);
        this.activity.clearErrors();
        if (!this.activity.isValid()) {
            // Only the first gap is reported, checked in the order subject, description, time. The
            // last branch is taken whenever those three are set but isValid still fails.
            if (!this.activity.subjectFilled) {
                this.activity.subjectInput.setError("请填写活动主题");
            } else if (!this.activity.detailFilled) {
                this.activity.descInput.setError("请填写活动描述");
            } else if (!this.activity.timeChosen) {
                Toast.makeText(this.activity, "请选择时间～", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, "请选择地址～", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Only the title is read from its input, and trimmed. Description and participant limit
        // come from activity fields as stored.
        this.activity.eventDetail.setEventTitle(this.activity.subjectInput.getText().toString().trim());
        this.activity.eventDetail.setEventDesc(this.activity.description);
        this.activity.eventDetail.setMaxParticipateNumber(this.activity.number);
        this.activity.submitEvent(null);
    }
}
