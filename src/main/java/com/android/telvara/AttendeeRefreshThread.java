/*
 * Rebuilds the activity's attendee list and sign-up count from the event's sign-up entries on a
 * background thread, then posts message 71 to the activity's handler. It writes directly into
 * attendeeDetailList and signupNo on the activity, so those fields are shared with the code that
 * handles the message.
 */
package com.android.telvara;

import com.android.telvara.model.AttendeeDetail;

import java.util.ArrayList;

class AttendeeRefreshThread extends Thread {
	final InvitationDetailActivity outer;

	AttendeeRefreshThread(InvitationDetailActivity activity) {
		outer = activity;
	}

	public void run() {
		ArrayList<Object> arrayList = outer.eventDetail.getActivitiers();
		Boolean isContain = false;
		// Cleared and reset first so that a repeated refresh does not add to the previous run's
		// entries and count.
		outer.attendeeDetailList.clear();
		outer.signupNo = 0;
		if ((arrayList != null) && (arrayList.size() > 0)) {
			// Each entry is either a single attendee or a list of attendees signed up as a group
			for (int i = 0; i < arrayList.size(); i++) {
				AttendeeDetail attendeeDetail = null;
				@SuppressWarnings("rawtypes")
				Class cls = outer.eventDetail.getActivitiers().get(i).getClass();
				Class attendeeClass = AttendeeDetail.class;
				if (attendeeClass == cls) {
					attendeeDetail = (AttendeeDetail) outer.eventDetail
							.getActivitiers().get(i);

					// Only attendees flagged as attended join the list, but every sign-up counts
					// toward signupNo.
					if (attendeeDetail.isUser_attended()) {
						outer.attendeeDetailList.add(attendeeDetail);
					}
					outer.signupNo += 1;

					if (attendeeDetail.getId() == outer.eventDetail
							.getOwnner().getId()) {
						isContain = true;
					}
				} else {
					try {
						@SuppressWarnings("unchecked")
						ArrayList<AttendeeDetail> al = (ArrayList<AttendeeDetail>) outer.eventDetail
								.getActivitiers().get(i);
						for (int j = 0; j < al.size(); j++) {
							if (al.get(j).isUser_attended()) {
								outer.attendeeDetailList
										.add(al.get(j));
							}
							if (al.get(j).getId() == outer.eventDetail
									.getOwnner().getId()) {
								isContain = true;
							}
						}
						// A group adds its full size, so three members count 3 even if only one of
						// them attended.
						outer.signupNo += al.size();
					} catch (Exception e) {
						// An entry that is not a list of AttendeeDetail fails a cast and is only
						// logged. Members added before the failure stay in the list, but none of
						// that entry's size is counted.
						e.printStackTrace();
					}
				}
			}
			// Appends the owner when no entry carried the owner's id. With no entries at all this
			// step is skipped and the list stays empty.
			if (!isContain)
				outer.attendeeDetailList
						.add(outer.eventDetail.getOwnner());
		}
		// Sent on every run, including when there were no entries.
		outer.handler.sendEmptyMessage(71);
	}
}
