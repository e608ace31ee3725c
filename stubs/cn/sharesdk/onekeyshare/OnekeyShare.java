// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-key share panel): no panel
// is drawn; show() shares to the platform set with setPlatform, or else to the one in
// panelChoice (a switch a test can set, default Wechat), as if the user had picked it there.
// The outcome comes from cn.sharesdk.framework.ShareSDK.shareOutcome.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    public static volatile String panelChoice = "Wechat";

    private final HashMap<String, Object> reqMap = new HashMap<String, Object>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public OnekeyShare() {
    }

    public OnekeyShare(Context context) {
    }

    public HashMap<String, Object> getReqMap() {
        return reqMap;
    }

    /**
     * Only recorded in reqMap; no share notification is posted, as the real panel would.
     */
    public void setNotification(int icon, String title) {
        reqMap.put("notifyIcon", icon);
        reqMap.put("notifyTitle", title);
    }

    public void disableSSOWhenAuthorize() {
        reqMap.put("disableSSO", true);
    }

    /**
     * Only recorded in reqMap; show() shares at once either way, unlike the real panel, which
     * opens an edit page when not silent.
     */
    public void setSilent(boolean silent) {
        reqMap.put("silent", silent);
    }

    public void setPlatform(String platform) {
        reqMap.put("platform", platform);
    }

    public void setTitle(String title) {
        reqMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        reqMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        reqMap.put("text", text);
    }

    public void setImagePath(String imagePath) {
        reqMap.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        reqMap.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        reqMap.put("url", url);
    }

    public void setMusicUrl(String musicUrl) {
        reqMap.put("musicUrl", musicUrl);
    }

    public void setAppPath(String appPath) {
        reqMap.put("appPath", appPath);
    }

    public void setComment(String comment) {
        reqMap.put("comment", comment);
    }

    public void setSite(String site) {
        reqMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        reqMap.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        Object chosen = reqMap.get("platform");
        Platform platform = ShareSDK.getPlatform(chosen instanceof String ? (String) chosen : panelChoice);
        if (platform == null) {
            return;
        }
        HashMap<Platform, HashMap<String, Object>> shares = new HashMap<Platform, HashMap<String, Object>>();
        shares.put(platform, reqMap);
        // The share runs synchronously inside show(), so the callback has fired before show()
        // returns.
        share(shares);
    }

    /**
     * Shares each entry's values to its platform; entries without a platform are skipped.
     */
    public void share(HashMap<Platform, HashMap<String, Object>> shares) {
        for (Map.Entry<Platform, HashMap<String, Object>> entry : shares.entrySet()) {
            Platform platform = entry.getKey();
            if (platform == null) {
                continue;
            }
            Platform.ShareParams params = new Platform.ShareParams(entry.getValue());
            if (customizeCallback != null) {
                customizeCallback.onShare(platform, params);
            }
            if (callback != null) {
                platform.setPlatformActionListener(callback);
            }
            platform.share(params);
        }
    }
}
