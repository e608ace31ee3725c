/*
 * Forwards a request row's accept or refuse tap to the request list activity.
 */
package com.android.tataufo;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.widget.adapters.MemberRequestAdapter;

/**
 * The accept / refuse buttons of a request row.
 */
class RequestActionListener implements MemberRequestAdapter.OnRequestListener {

    final AssRequestMemberList activity;

    RequestActionListener(AssRequestMemberList activity) {
        this.activity = activity;
    }

    @Override
    public void onRequest(AssociationMember member, boolean accept) {
        // Argument order differs from the callback: handleRequest takes the decision first, then
        // the member.
        this.activity.handleRequest(accept, member);
    }
}
