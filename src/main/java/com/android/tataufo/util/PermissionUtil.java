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

	/**
	 * Whether someone is signed in and verified (verify 1); otherwise says so and returns false.
	 * The anchor is any view of the screen.
	 */
	public static boolean checkLoginState(Context context, android.view.View anchor) {
		if (UserSession.isLoggedIn(context) && UserSession.getVerifyState(context) == 1) {
			return true;
		}
		android.widget.Toast.makeText(context, "请先登录并通过认证", android.widget.Toast.LENGTH_SHORT).show();
		return false;
	}
}
