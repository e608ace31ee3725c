package com.android.tataufo;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SelfDetailInfo;

/**
 * The own detail from the server: kept on the device, shown, and then the photo wall is loaded.
 */
class ProgressCallback implements BaseActivity.RequestCallback<SelfDetailInfo> {

	final MyHomepageEditActivity activity;

	ProgressCallback(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void progressDate(SelfDetailInfo data) {
		this.activity.titleWidget.hideProgress();
		if (data != null) {
			this.activity.selfInfo = data;
			this.activity.selfInfoDBManager.insertOrUpdate(data);
			this.activity.refreshInfo();
		}
		this.activity.fetchPhotoList();
	}
}
