package com.android.tataufo.parser;

import org.json.JSONObject;

/**
 * A user's page (user_info): the answer's JSON object with its "detailinfo" (the profile fields
 * of DetailInfo), "tags", "associations", "photos" and "visits".
 */
public class UserInfoParams extends ResultParser<JSONObject> {
	public UserInfoParams() {
		super();
	}
}
