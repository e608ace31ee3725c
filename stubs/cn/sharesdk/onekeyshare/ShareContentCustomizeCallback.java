// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback: adjusts the
// parameters for one platform just before they are shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
