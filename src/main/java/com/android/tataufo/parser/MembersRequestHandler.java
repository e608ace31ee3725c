package com.android.tataufo.parser;

import com.android.telvara.model.AssociationMember;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 社团成员列表: the answer of the association member request, a JSON list of members.
 */
public class MembersRequestHandler extends BaseParser<ArrayList<AssociationMember>> {

	@Override
	public ArrayList<AssociationMember> parse(String response) {
		if (response == null) {
			return null;
		}
		try {
			return new Gson().fromJson(response, new TypeToken<ArrayList<AssociationMember>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
