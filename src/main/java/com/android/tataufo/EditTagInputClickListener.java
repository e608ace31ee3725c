package com.android.tataufo;

import android.widget.Toast;

import com.telvara.tatalib.util.ToastUtils;

import android.view.View;

/**
 * A tap on the tag input: when the tags are full it says so.
 */
class EditTagInputClickListener implements View.OnClickListener {

    final EditTagActivity activity;

    EditTagInputClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.tagInput.isEnabled()) {
            ToastUtils.show(this.activity, this.activity.maxTagsMessage, Toast.LENGTH_SHORT);
        }
    }
}
