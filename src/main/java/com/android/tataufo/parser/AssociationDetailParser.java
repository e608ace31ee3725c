package com.android.tataufo.parser;

import com.android.telvara.model.Association;
import com.client.api.model.ApiModels;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 社团详情解析: the answer's "data" object (the fields of AssociationDetailResponse.Data) into an
 * Association; null when the answer is not "ok".
 */
public class AssociationDetailParser extends BaseParser<Association> {

	@Override
	public Association parse(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (!"ok".equals(json.optString("result")) || json.optJSONObject("data") == null) {
				return null;
			}
			ApiModels.AssociationDetailResponse.Data data = new Gson().fromJson(json.getJSONObject("data").toString(),
					ApiModels.AssociationDetailResponse.Data.class);
			return new Association(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
