/*
 * Lists friends as check boxes labelled with their real names and keeps each friend's checked
 * state on the ActivityFriend object itself. A check that would go past numlimit is undone at
 * once. After each accepted change, the mention text shows how many friends are chosen and how
 * many places are left.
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
import com.android.telvara.model.ActivityFriend;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 选择好友: one row per friend with a check box; at most numlimit friends in all (hasAttend already chosen); the count shows in the mention text.
 */
public class FriendFateAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ActivityFriend> data;
	private final ImageLoader imageLoader;
	private final int hasAttend;
	private final int numlimit;
	private final TextView mention;

	public FriendFateAdapter(Context context, ArrayList<ActivityFriend> data, ImageLoader imageLoader, int hasAttend, int numlimit, TextView mention) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.hasAttend = hasAttend;
		this.numlimit = numlimit;
		this.mention = mention;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityFriend item = data.get(position);
		final ActivityFriend friend = item;
		CheckBox box = new CheckBox(context);
		box.setText(friend.getRealname());
		// The state is set before the listener is attached, so restoring it on a fresh box neither
		// runs the limit check nor rewrites the mention text.
		box.setChecked(Boolean.TRUE.equals(friend.getIsChecked()));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The friend is not yet counted here, so with numlimit 3 and three friends already
				// checked a fourth check is undone. Unchecking then fires this listener again with
				// false, which stores false and refreshes the text.
				if (checked && checkedCount() >= numlimit) {
					button.setChecked(false);
					return;
				}
				friend.setIsChecked(checked);
				showCount();
			}
		});
		return box;
	}

	final int checkedCount() {
		int n = 0;
		for (ActivityFriend f : data) {
			if (Boolean.TRUE.equals(f.getIsChecked()))
				n++;
		}
		return n;
	}

	final void showCount() {
		int chosen = checkedCount();
		// Clamped at zero; with numlimit 5 and 2 chosen, the text reads 已选择2人,还有3人可参加.
		int left = numlimit - chosen;
		mention.setText("已选择" + chosen + "人," + "还有" + (left > 0 ? left : 0) + "人可参加");
	}
}
