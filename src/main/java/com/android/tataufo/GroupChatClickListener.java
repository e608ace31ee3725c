/*
 * Starts the group chat for an association shown on either of two detail screens. Each constructor
 * sets one screen and leaves the other null. onClick reads the association and the context from
 * whichever screen is set. The chat opens with the theme saved for this user and group.
 */
package com.android.tataufo;

import android.view.View;

import com.android.telvara.model.Association;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.UserSession;

import io.rong.imkit.RongIM;

/**
 * Opens the association's group chat.
 */
class GroupChatClickListener implements View.OnClickListener {

    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;

    GroupChatClickListener(AssocDetailActivity activity) {
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
    }

    GroupChatClickListener(AssociationDetailActivity activity) {
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Association association;
        android.content.Context context;
        // Only one of the two fields is non-null, depending on which constructor was used, so the
        // else branch covers the other screen.
        if (this.assocDetailActivity != null) {
            association = this.assocDetailActivity.association;
            context = this.assocDetailActivity;
        } else {
            association = this.associationDetailActivity.association;
            context = this.associationDetailActivity;
        }
        // Without a loaded association or its id there is no group to open, so the tap is ignored.
        if (association == null || association.getId() == null) {
            return;
        }
        // The chat opens with the background saved for this group, as ChatActivity expects.
        int themeId = CommonUtils.getChatTheme(UserSession.getUserId(context), association.getId());
        RongIM.getInstance().startGroupChat(context, association.getId(), association.getName(), themeId);
    }
}
