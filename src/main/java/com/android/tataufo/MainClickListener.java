/*
 * Routes each click by view id through one if-else chain, so one listener can serve every row; ids
 * not listed are ignored. Tab clicks switch tabs and load data only when that tab is still empty.
 * The date dialog and the hometown popup are kept in fields of the activity.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.android.telvara.AddSchoolActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The own page's clicks: the three tabs (top and in-list), and the rows of the info tab. Nickname,
 * real name and signature open the item editor (requests 1, 9, 8), tags the tag editor (4), a new
 * school the school editor (32), the mailbox the mail verification; birthday, height and hometown
 * are picked here and saved to the profile at once.
 */
class MainClickListener implements View.OnClickListener {

	final MyHomepageEditActivity activity;

	MainClickListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyHomepageEditActivity a = this.activity;
		int id = v.getId();
		if (id == R.id.info) {
			a.switchTab(0);
		} else if (id == R.id.timeline) {
			a.switchTab(1);
			// Loads only when the timeline is empty and no load is running, so coming back to the
			// tab does not start a duplicate request.
			if (a.feedList.isEmpty() && !a.loading) {
				a.loadDataAsync();
			}
		} else if (id == R.id.gallery) {
			a.switchTab(2);
			if (a.photoItems.isEmpty()) {
				// Loads from offset 0 of the category selected in the filter, only when no photos
				// are shown yet.
				a.loadGallery(GalleryFilterSelectedListener.CATEGORIES[a.galleryFilterPosition], 0);
			}
		} else if (id == R.id.nickNameParent) {
			editItem(R.string.myhp_nickname, a.nicknameView.getText().toString(), 1);
		} else if (id == R.id.realNameParent) {
			editItem(R.string.myhp_realname, a.realnameView.getText().toString(), 9);
		} else if (id == R.id.signatureParent) {
			Object tag = a.signatureView.getTag();
			// When the view's tag equals R.color.aluminum, the editor starts empty instead of with
			// the view's text.
			String signature = tag != null && ((Integer) tag) == R.color.aluminum ? "" : a.signatureView.getText().toString();
			editItem(R.string.myhp_signature, signature, 8);
		} else if (id == R.id.mylabelParent) {
			Intent intent = new Intent(a, EditTagActivity.class);
			// A null tag list is sent as an empty list, so the editor always gets one.
			intent.putStringArrayListExtra("tags", a.tags == null ? new ArrayList<String>() : a.tags);
			a.startActivityForResult(intent, 4);
		} else if (id == R.id.my_hp_add_more_school) {
			a.startActivityForResult(new Intent(a, AddSchoolActivity.class), 32);
		} else if (id == R.id.mail_label) {
			a.startActivity(new Intent(a, VerifyByEmailActivity.class));
		} else if (id == R.id.birthdayParent) {
			Calendar c = Calendar.getInstance();
			// Default date for when the shown birthday cannot be read: 1 January 1995.
			c.set(1995, Calendar.JANUARY, 1);
			String birthday = a.birthdayView.getText().toString();
			// Only a 10-character text is parsed, by position; for example, "1993-07-15" gives
			// year 1993, month index 6 and day 15. All three parseInt calls run before c.set, so
			// any bad part keeps the whole default.
			if (birthday.length() == 10) {
				try {
					c.set(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5, 7)) - 1,
							Integer.parseInt(birthday.substring(8, 10)));
				} catch (NumberFormatException e) {
				}
			}
			// DatePickerDialog takes a zero-based month, as Calendar.MONTH is, which is why one
			// was subtracted above.
			a.datePickerDialog = new DatePickerDialog(a, a.dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			a.showDialog(1);
		} else if (id == R.id.heightParent) {
			new AlertDialog.Builder(a).setItems(a.heightOptions, new HeightChoiceListener(a)).show();
		} else if (id == R.id.hometownParent) {
			// The picker is built from the state and city names with the hometown view and shown
			// at the bottom of the window.
			a.popupWindow = a.createSchoolPicker(a, a.hometownView, a.stateNames, a.cityNames);
			a.popupWindow.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Opens SelfEditItemActivity with a title and the current text; the request code tells which
	 * field the result belongs to.
	 */
	private void editItem(int titleRes, String content, int requestCode) {
		Intent intent = new Intent(this.activity, SelfEditItemActivity.class);
		intent.putExtra("intent_selfedit_name", this.activity.getString(titleRes));
		intent.putExtra("intent_selfedit_content", content);
		this.activity.startActivityForResult(intent, requestCode);
	}
}
