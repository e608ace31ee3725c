/*
 * Declares a callback that receives a target platform and the share parameters for it.
 */
package com.android.tataufo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, ShareParams paramsToShare);
	
}
