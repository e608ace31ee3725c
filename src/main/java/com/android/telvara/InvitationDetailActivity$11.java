/*
 * Loads more comments when the list footer is tapped. The footer is first made unclickable and
 * shows a loading text and a progress bar, then a comments request is started.
 */
package com.android.telvara;

import android.view.View;

class InvitationDetailActivity$11 implements View.OnClickListener {
	final InvitationDetailActivity outer;

	InvitationDetailActivity$11(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void onClick(View v) {
		outer.lvDiscussions_footer
				.setClickable(false);
		outer.moreText.setText("加载中......");
		outer.comment_progress
				.setVisibility(View.VISIBLE);
		new InvitationDetailActivity$ActivityCommentsRequest(outer, true).execute("");
	}
}
