package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;

/**
 * The answer to one saved profile field (birthday, height): on success the shown value is kept in
 * the own detail; otherwise the old one is shown again.
 */
class ProfileFieldCallback implements BaseActivity.RequestCallback<SimpleResult> {

	final MyHomepageEditActivity activity;
	private final String fieldName;

	ProfileFieldCallback(MyHomepageEditActivity activity, String fieldName) {
		this.activity = activity;
		this.fieldName = fieldName;
	}

	@Override
	public void progressDate(SimpleResult data) {
		MyHomepageEditActivity a = this.activity;
		if (data != null && "ok".equals(data.getResult())) {
			if (a.selfInfo != null) {
				if ("birthday".equals(this.fieldName)) {
					a.selfInfo.setBirthday(a.birthdayView.getText().toString());
				} else if ("height".equals(this.fieldName)) {
					a.selfInfo.setHeight(a.heightView.getText().toString());
				}
				a.selfInfoDBManager.insertOrUpdate(a.selfInfo);
			}
			Toast.makeText(a, R.string.myhp_saved, Toast.LENGTH_SHORT).show();
		} else {
			if (a.selfInfo != null) {
				a.refreshInfo();
			}
			Toast.makeText(a, data == null ? a.getString(R.string.myhp_save_failed) : data.getErrinfo(), Toast.LENGTH_SHORT).show();
		}
	}
}
