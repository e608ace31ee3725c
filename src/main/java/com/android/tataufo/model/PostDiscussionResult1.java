/*
 * Wraps one Discussion1 object; the field shares its type's name, and the setter assigns that
 * field.
 */
package com.android.tataufo.model;

import com.android.telvara.model.Discussion1;

public class PostDiscussionResult1 {
	private Discussion1 Discussion1;

	public Discussion1 getDiscussion1() {
		return Discussion1;
	}

	public void setDiscussion1(Discussion1 discussion1) {
		Discussion1 = discussion1;
	}

}
