/*
 * Gson-parses a whole answer into MyGoods, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.MyGoods;

public class MyGoods_Paser extends ResultParser<MyGoods> {
	public MyGoods_Paser() {
		super(MyGoods.class);
	}
}
