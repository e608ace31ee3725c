// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform: a named Platform (see
// cn.sharesdk.framework.Platform) whose ShareParams callers also fill through public fields.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public int shareType;
    }
}
