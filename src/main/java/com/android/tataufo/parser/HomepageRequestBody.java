/*
 * Parses one answer into fields of the same instance that did the parsing, then returns that
 * instance. The getters are therefore read only after parse has returned non-null. errinfo is the
 * exception: it is filled before the result check.
 */
package com.android.tataufo.parser;

import com.android.telvara.model.Association;
import com.android.telvara.model.DetailInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the answer of 用户主页 (user_homepage): the user's details ("detailinfo", DetailInfo's
 * fields), tags, photo paths, associations and page views; itself when the result is "ok", else null.
 */
public class HomepageRequestBody extends BaseParser<HomepageRequestBody> {
	private DetailInfo detail;
	private String[] tags;
	/**
	 * The photos and associations lists are created once and only ever appended to. Parsing twice
	 * on one instance therefore adds the second answer's entries after the first, so use one
	 * instance per answer.
	 */
	private ArrayList<String> photos = new ArrayList<String>();
	private ArrayList<Association> associations = new ArrayList<Association>();
	private int visits;
	/**
	 * errinfo is kept even when parse returns null. A caller that still holds this parser can read
	 * why the answer failed.
	 */
	private String errinfo;

	@Override
	public HomepageRequestBody parse(String response) {
		try {
			JSONObject answer = new JSONObject(response);
			// Reading errinfo before the result check means a failed answer still leaves its
			// message here; optString gives "" when the key is absent.
			errinfo = answer.optString("errinfo");
			if (!"ok".equals(answer.optString("result"))) {
				return null;
			}
			Gson gson = new Gson();
			JSONObject info = answer.optJSONObject("detailinfo");
			// A missing detailinfo is parsed as "{}", so detail becomes a DetailInfo with default
			// fields rather than null.
			detail = gson.fromJson(info == null ? "{}" : info.toString(), DetailInfo.class);
			JSONArray t = answer.optJSONArray("tags");
			// A missing tags array gives a zero-length array, not null. For example, ["a","b"]
			// gives tags of length 2.
			tags = new String[t == null ? 0 : t.length()];
			for (int i = 0; i < tags.length; i++) {
				tags[i] = t.getString(i);
			}
			JSONArray p = answer.optJSONArray("photos");
			// The null check sits in the loop condition, so an absent photos array simply leaves
			// the list empty.
			for (int i = 0; p != null && i < p.length(); i++) {
				photos.add(p.getString(i));
			}
			JSONArray a = answer.optJSONArray("associations");
			for (int i = 0; a != null && i < a.length(); i++) {
				// Each association object is turned back into text and read by Gson, so its keys
				// must equal Association's field names.
				associations.add(gson.fromJson(a.getJSONObject(i).toString(), Association.class));
			}
			// optInt yields 0 when visits is absent or not numeric.
			visits = answer.optInt("visits");
			return this;
		} catch (Exception e) {
			return null;
		}
	}

	public DetailInfo getDetail() {
		return detail;
	}

	public String[] getTags() {
		return tags;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public ArrayList<Association> getAssociations() {
		return associations;
	}

	public int getVisits() {
		return visits;
	}

	public String getErrinfo() {
		return errinfo;
	}
}
