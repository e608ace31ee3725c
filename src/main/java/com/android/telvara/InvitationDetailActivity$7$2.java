/*
 * Shares the event to WeChat Moments through ShareSDK. It builds the share params from the event's
 * title, body, poster and public URL, registers the activity as the callback listener, and closes
 * the share popup.
 */
package com.android.telvara;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.moments.WechatMoments.ShareParams;

class InvitationDetailActivity$7$2 implements View.OnClickListener {
	final InvitationDetailActivity$7 parent;

	InvitationDetailActivity$7$2(InvitationDetailActivity$7 listener) {
		parent = listener;
	}

	public void onClick(View v) {
		String facebookStr = WechatMoments.NAME;
		Platform platformfacebook = ShareSDK.getPlatform(this.parent.outer,
				facebookStr);
		platformfacebook.setPlatformActionListener(this.parent.outer);
		WechatMoments.ShareParams mplayer = new WechatMoments.ShareParams();
		mplayer.title = this.parent.outer.eventDetail.getTitle();
		mplayer.text = this.parent.outer.eventDetail.getBody();

		mplayer.shareType = 4;
		mplayer.url = ("http://www.eventsite.example/public/events/" + this.parent.outer.eventDetail
				.getPk());
		mplayer.imageUrl = this.parent.outer.eventDetail.getPoster();
		platformfacebook.share(mplayer);

		// The popup closes right after share is called, without waiting for the platform's
		// callbacks.
		this.parent.popupWindow.dismiss();
	}
}
