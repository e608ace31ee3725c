/*
 * Holds one process-wide VersionBean: getInstance returns the single eagerly built instance, which
 * keeps whatever setVersion last stored (null before that) for getVersion.
 */
package com.android.telvara.update;

import com.android.tataufo.model.VersionBean;

public class UpdateChecker {
	
	private VersionBean version;
	
	private UpdateChecker(){
		
	}
	
	private final static UpdateChecker instance =new UpdateChecker();
	
	public static UpdateChecker getInstance(){
		return instance;
		
	}

	public VersionBean getVersion() {
		return version;
	}

	public void setVersion(VersionBean version) {
		this.version = version;
	}

}
