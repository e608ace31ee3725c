package com.android.tataufo;

import android.app.Activity;
import android.os.Bundle;

import com.android.tataufo.util.ActionLogger;
import com.telvara.tatalib.util.ToastUtils;

/**
 * 个人主页: a group member's page, opened with the member's id as "OtherUserId" text. It shows
 * that user's information screen and closes.
 */
public class HomePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long otherUserId;
		try {
			otherUserId = Long.parseLong(getIntent().getStringExtra("OtherUserId"));
		} catch (Exception e) {
			ToastUtils.show(this, "获取信息失败，暂时无法查看Ta的资料", 0);
			finish();
			return;
		}
		ActionLogger.openProfile(this, otherUserId, null, 1);
		finish();
	}
}
