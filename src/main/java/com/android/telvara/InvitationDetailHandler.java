/*
 * Applies results that background work posts to the activity. Message 71, sent by
 * AttendeeRefreshThread, finishes the attendee list, may create the event's chat room, and
 * refreshes the attendee header and adapter. The two delete-comment codes either remove the
 * comment and lower the post count, or show a failure toast.
 */
package com.android.telvara;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.model.ActivityComment;
import com.android.telvara.util.Constant;
import com.dorrotro.android.data.extension.muc.MUCManager;

import java.util.ArrayList;

class InvitationDetailHandler extends Handler {
	final InvitationDetailActivity outer;

	InvitationDetailHandler(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 71:
			// Ensures the list exists and holds at least the owner, even when no attendees were
			// collected.
			if (outer.attendeeDetailList == null)
				outer.attendeeDetailList = new ArrayList();
			if (outer.attendeeDetailList.size() == 0)
				outer.attendeeDetailList
						.add(outer.eventDetail
								.getOwnner());
			// A chat room is offered only when more than one person is listed and the viewer is
			// the owner or has attended. For example, the owner alone in the list never gets one.
			if ((outer.attendeeDetailList.size() > 1)
					&& ((outer.eventDetail.getOwnner()
							.getId() == outer.user_id) || (outer.hasAttended > 0))) {
				String str = outer
						.getSharedPreferences(
								"xmpp_account", Context.MODE_PRIVATE)
						.getString("account", null);
				try {
					// Create the event's chat room only once per session
					if (!Constant.ROOMIDS
							.contains(outer.eventDetail
									.getPk() + "")) {
						// The room is named from the event pk plus a conference domain. The pk is
						// added to ROOMIDS only if createRoom returns without throwing, so a
						// failed attempt is tried again on the next message.
						MUCManager.getInstance().createRoom(
								str,
								outer.eventDetail
										.getPk() + "@conference.vps.eventsite.example",
								outer.user_id + "", "",
								true);
						Constant.ROOMIDS
								.add(outer.eventDetail
										.getPk() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chat entry views are shown even when room creation threw.
				outer.activity_chat_room
						.setVisibility(View.VISIBLE);
				outer.chat_room_line
						.setVisibility(View.VISIBLE);

			}
			// For example, a signupNo of 5 appends the count 5 to the header, while 0 shows the
			// plain header.
			if (outer.signupNo > 0)
				outer.attendeeInfo.setText("参加的人（"
						+ outer.signupNo + "人报名）");
			else
				outer.attendeeInfo.setText("参加的人");
			outer.datapter
					.notifyDataSetChanged();
			break;
		case InvitationDetailActivity.DELETE_COMM_OK: {
			ActivityComment ac = (ActivityComment) msg.obj;
			// remove matches by equals, so the comment carried in the message must match the entry
			// held in comments.
			outer.comments.remove(ac);
			outer.commentadapter.notifyDataSetChanged();
			// The post count is lowered only while the result stays non-negative, so a count of 0
			// stays 0.
			if (outer.eventDetail.getNum_posts() - 1 >= 0)
				outer.eventDetail
						.setNum_posts(outer.eventDetail
								.getNum_posts() - 1);
			Toast.makeText(outer.context, "删除成功~",
					Toast.LENGTH_SHORT).show();
		}
			break;
		case InvitationDetailActivity.DELETE_COMM_FAIL:
			Toast.makeText(outer.context, "删除失败~",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
