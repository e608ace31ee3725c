package com.android.telvara;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.model.SigNewsComment;

/**
 * A tap on a comment opens the action sheet: the comment's author and admins may delete it
 * (request 50), others reply to it (request 61).
 */
class ReplyItemClickListener implements AdapterView.OnItemClickListener {

    final SigNewsDetailActivity activity;

    ReplyItemClickListener(SigNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof SigNewsComment)) {
            return;
        }
        this.activity.currentComment = (SigNewsComment) item;
        boolean mine = this.activity.currentComment.getUserId() == this.activity.userId;
        int page = mine || this.activity.permission >= 0 && this.activity.permission <= 2 ? 50 : 60;
        Intent intent = new Intent(this.activity, ActionSheetActivity.class);
        intent.putExtra("bbs_action_page", page);
        this.activity.startActivityForResult(intent, page == 50 ? 50 : 61);
    }
}
