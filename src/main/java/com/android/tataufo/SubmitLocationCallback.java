package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;

/**
 * The answer to a new hometown: on success the shown hometown is kept in the own detail; otherwise
 * the old one is shown again.
 */
class SubmitLocationCallback implements BaseActivity.RequestCallback<SimpleResult> {

	final MyHomepageEditActivity activity;

	SubmitLocationCallback(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void progressDate(SimpleResult data) {
		MyHomepageEditActivity a = this.activity;
		if (data != null && "ok".equals(data.getResult())) {
			if (a.selfInfo != null) {
				String[] place = a.hometownView.getText().toString().split(" ");
				a.selfInfo.setProvince(place[0]);
				a.selfInfo.setCity(place.length > 1 ? place[1] : place[0]);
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
