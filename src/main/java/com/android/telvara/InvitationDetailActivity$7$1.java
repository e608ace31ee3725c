/*
 * Shares the event to a WeChat chat through ShareSDK when that option in the share popup is
 * tapped, then closes the popup. The share carries the event's title, body, poster image and a
 * public page URL ending in the event pk, and the activity receives the platform's callbacks as
 * its listener.
 */
package com.android.telvara;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.friends.Wechat.ShareParams;

class InvitationDetailActivity$7$1 implements View.OnClickListener {
	final InvitationDetailActivity$7 parent;

	InvitationDetailActivity$7$1(InvitationDetailActivity$7 listener) {
		parent = listener;
	}

	public void onClick(View v) {
		String wcStr = Wechat.NAME;
		Platform platformwc = ShareSDK.getPlatform(this.parent.outer, wcStr);
		platformwc.setPlatformActionListener(this.parent.outer);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = this.parent.outer.eventDetail.getTitle();
		sp.text = this.parent.outer.eventDetail.getBody();
		sp.shareType = 4;
		sp.url = ("http://www.eventsite.example/public/events/" + this.parent.outer.eventDetail
				.getPk());
		sp.imageUrl = this.parent.outer.eventDetail.getPoster();
		platformwc.share(sp);

		this.parent.popupWindow.dismiss();
	}
}
