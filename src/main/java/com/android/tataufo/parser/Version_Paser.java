/*
 * Gson-parses a whole answer into VersionBean, or null when it fails.
 */
package com.android.tataufo.parser;

import com.android.tataufo.model.VersionBean;

public class Version_Paser extends ResultParser<VersionBean> {
	public Version_Paser() {
		super(VersionBean.class);
	}
}
