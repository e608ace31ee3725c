/*
 * Builds each row in code: the first person's avatar, all the nicknames joined by 、, and a check
 * box bound to the first person's user_attended flag. Ticking or unticking sets the flag on every
 * person in the row and moves the running hasAttend count by the row's size. It then rewrites the
 * shared signupIndex text. The count lives only in the adapter, so it starts from the hasAttend
 * passed in and changes only through ticks in these rows.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.telvara.model.AttendeeDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 查看报名: one row per sign-up (a single attendee, or a team as one row); ticking a row accepts it
 * (user_attended) as long as the accepted count stays within limit, and the index text is updated.
 */
public class Sign_Up_Adapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Object> activitiers;
	private final ImageLoader imageLoader;
	/**
	 * Running number of accepted people. Check box changes update it; rebuilding a row does not.
	 */
	private int hasAttend;
	/**
	 * Upper bound for hasAttend: a tick that would push the count past it is undone.
	 */
	private final int limit;
	private final TextView signupIndex;

	public Sign_Up_Adapter(Context context, ArrayList<Object> activitiers, ImageLoader imageLoader,
			int hasAttend, int limit, TextView signupIndex) {
		this.context = context;
		this.activitiers = activitiers;
		this.imageLoader = imageLoader;
		this.hasAttend = hasAttend;
		this.limit = limit;
		this.signupIndex = signupIndex;
	}

	@Override
	public int getCount() {
		return activitiers == null ? 0 : activitiers.size();
	}

	@Override
	public Object getItem(int position) {
		return activitiers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The people of one row: the attendee, or every member of the team. */
	@SuppressWarnings("unchecked")
	private ArrayList<AttendeeDetail> people(int position) {
		// An item is either one attendee or a list for a team. Any other item, or a non-attendee
		// inside a team list, yields fewer people, possibly none.
		Object item = activitiers.get(position);
		ArrayList<AttendeeDetail> list = new ArrayList<AttendeeDetail>();
		if (item instanceof AttendeeDetail) {
			list.add((AttendeeDetail) item);
		} else if (item instanceof ArrayList) {
			for (Object o : (ArrayList<Object>) item) {
				if (o instanceof AttendeeDetail)
					list.add((AttendeeDetail) o);
			}
		}
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrayList<AttendeeDetail> people = people(position);
		// A fresh row and a fresh check box on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(context);
		row.setPadding(16, 16, 16, 16);
		ImageView avatar = new ImageView(context);
		TextView names = new TextView(context);
		final CheckBox check = new CheckBox(context);
		row.addView(avatar, new LinearLayout.LayoutParams(96, 96));
		row.addView(names, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(check);
		StringBuilder sb = new StringBuilder();
		for (AttendeeDetail a : people) {
			if (sb.length() > 0)
				sb.append("、");
			sb.append(a.getNickname());
		}
		names.setText(sb.toString());
		if (!people.isEmpty() && people.get(0).getAvatar() != null && imageLoader != null && imageLoader.isInited())
			imageLoader.displayImage(people.get(0).getAvatar(), avatar);
		// Set before the listener is attached, so this initial state does not change hasAttend. A
		// row with no people shows unticked.
		check.setChecked(!people.isEmpty() && people.get(0).isUser_attended());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Example: with limit 10 and hasAttend 8, ticking a team of 3 gives 11, which is
				// over the limit. A toast is shown and the box is unticked before any flag
				// changes.
				if (checked && hasAttend + people.size() > limit) {
					Toast.makeText(context, "人数已满", Toast.LENGTH_SHORT).show();
					button.setChecked(false);
					return;
				}
				for (AttendeeDetail a : people) {
					a.setUser_attended(checked);
				}
				// Unticking subtracts the whole row's size, matching the flags cleared just above.
				hasAttend += checked ? people.size() : -people.size();
				// Example: with limit 10 and hasAttend 3, ticking a pair makes the count 5, so the
				// text shows 5 attending and 5 more possible. Math.max keeps the remaining figure
				// from going below zero.
				signupIndex.setText("已参加" + hasAttend + "人,还有" + Math.max(0, limit - hasAttend) + "人可参加");
			}
		});
		return row;
	}
}
