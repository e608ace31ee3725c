package com.android.telvara;

import com.android.tataufo.model.CommonInfo;
import com.android.tataufo.util.RequestUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的活动: publishes an event (its whole JSON) for the user; the answer's status "ok" becomes
 * CommonInfo.STATUS_OK and its "notice" the text shown.
 */
public class MyCenterInfo {

	public static CommonInfo sendActivity(String activitydata, long userId, String key) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("privatekey", key);
		params.put("data", activitydata);
		String result = RequestUtil.postWithMapString(NetWorkAccess.EVENT_HOST + "publish/", params);
		if (result == null)
			return null;
		CommonInfo info = new CommonInfo();
		try {
			JSONObject object = new JSONObject(result);
			info.setStatus("ok".equals(object.optString("status")) ? CommonInfo.STATUS_OK : 0);
			info.setNotice(object.optString("notice", info.getStatus() == CommonInfo.STATUS_OK ? "发布成功" : "发布失败"));
		} catch (Exception e) {
			info.setStatus(0);
			info.setNotice("发布失败");
		}
		return info;
	}
}
