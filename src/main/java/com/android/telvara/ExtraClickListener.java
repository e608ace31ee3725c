/*
 * Chooses the target screen from jumpTo and copies the matching PosterExtra fields into the
 * intent. Any other jumpTo value ignores the tap.
 */
package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.tataufo.AssocDetailActivity;
import com.android.tataufo.FriendHomepageActivity;
import com.android.telvara.model.Association;
import com.android.telvara.model.PosterExtra;

/**
 * An extra line under the thread opens what it points to: a page (1), a person (2) or an
 * association (3).
 */
class ExtraClickListener implements View.OnClickListener {

    final DiscussionDetailActivity2 activity;
    final int jumpTo;
    final PosterExtra extra;

    ExtraClickListener(DiscussionDetailActivity2 activity, int jumpTo, PosterExtra extra) {
        this.activity = activity;
        this.jumpTo = jumpTo;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (this.jumpTo == PosterExtra.JUMP_TYPE_URL) {
            intent = new Intent(this.activity, WebViewActivity.class);
            intent.putExtra("webview_url", this.extra.getUrl());
            intent.putExtra("webview_title", this.extra.getTitle());
        } else if (this.jumpTo == PosterExtra.JUMP_TYPE_USER) {
            // The profile screen gets the user id, the avatar URL under "ta_path" and the sex.
            intent = new Intent(this.activity, FriendHomepageActivity.class);
            intent.putExtra("intent_user_id", this.extra.getUserid());
            intent.putExtra("ta_path", this.extra.getAvatarurl());
            intent.putExtra("intent_user_sex", this.extra.getSex());
        } else if (this.jumpTo == PosterExtra.JUMP_TYPE_SIG) {
            intent = new Intent(this.activity, AssocDetailActivity.class);
            // Only the id and name are set on a new Association before it is passed as
            // "curAssociation".
            Association association = new Association();
            association.setId(this.extra.getSigid());
            association.setName(this.extra.getSigname());
            intent.putExtra("curAssociation", association);
        } else {
            // An unknown jump type returns before startActivity, so nothing opens.
            return;
        }
        this.activity.startActivity(intent);
    }
}
