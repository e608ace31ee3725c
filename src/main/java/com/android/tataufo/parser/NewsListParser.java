package com.android.tataufo.parser;

import com.android.tataufo.model.SigNewsModel;
import com.api.proto.sig.SigProto;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 社团新鲜事列表解析: the answer's "activities" array (SigActivity fields) into news models;
 * null when the answer is not "ok".
 */
public class NewsListParser extends BaseParser<ArrayList<SigNewsModel>> {

	@Override
	public ArrayList<SigNewsModel> parse(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (!"ok".equals(json.optString("result"))) {
				return null;
			}
			SigProto.SigActivity[] activities = new Gson().fromJson(String.valueOf(json.optJSONArray("activities")),
					SigProto.SigActivity[].class);
			return SigNewsModel.getSigNewsModels(activities);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
