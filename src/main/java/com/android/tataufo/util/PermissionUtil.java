package com.android.tataufo.util;

import android.content.Context;

import com.android.tataufo.model.Request;
import com.android.tataufo.parser.SelfDetailInfo_Paser;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.SelfDetailInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证状态: asks the server for the user's own info (myinfo) and stores its verify state as
 * "verify" in the user preferences.
 */
public class PermissionUtil {

	public static void refreshVerifyState(long userId, final BaseActivity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", UserSession.getUserKey(activity));
		Request<SelfDetailInfo> request = new Request<SelfDetailInfo>(ApiUrls.DATA + "myinfo", params,
				new SelfDetailInfo_Paser());
		activity.getDataFromServer(request, new BaseActivity.RequestCallback<SelfDetailInfo>() {
			public void progressDate(SelfDetailInfo info) {
				if (info != null) {
					activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
							.putInt("verify", info.getVerify()).commit();
				}
			}
		}, "");
	}
}
