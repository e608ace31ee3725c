/*
 * Gson-parses a whole answer into MyFriends, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.MyFriends;

public class MyFriends_Paser extends ResultParser<MyFriends> {
	public MyFriends_Paser() {
		super(MyFriends.class);
	}
}
