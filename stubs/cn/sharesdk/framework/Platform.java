// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: the sharing services can't be reached
// here, so share() reports the outcome that ShareSDK.shareOutcome asks for (default: completed)
// to the listener, on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.recordShare(this, params);
        PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        // ShareSDK calls back from a worker thread; here the listener runs before share returns,
        // so listener code that touches views works here but not there.
        switch (ShareSDK.shareOutcome) {
            case ShareSDK.OUTCOME_CANCEL:
                l.onCancel(this, ACTION_SHARE);
                break;
            case ShareSDK.OUTCOME_ERROR:
                // A plain Throwable, so checks for the WeChat client exceptions never match here.
                l.onError(this, ACTION_SHARE, new Throwable("share to " + name + " failed"));
                break;
            default:
                // An empty map, where ShareSDK hands back the platform's response.
                l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
                break;
        }
    }

    /**
     * What is shared: each setter stores its value under its own key.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            if (values != null) {
                params.putAll(values);
            }
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
