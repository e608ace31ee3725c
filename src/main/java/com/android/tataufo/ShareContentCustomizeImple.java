/*
 * Implements the onekeyshare library's customize callback that showShare installs; its onShare
 * body is empty.
 */
package com.android.tataufo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 不修改各平台的分享内容
 */
public class ShareContentCustomizeImple implements ShareContentCustomizeCallback{

	public ShareContentCustomizeImple() {

	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
	}

}
