// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform: a named Platform (see
// cn.sharesdk.framework.Platform) whose ShareParams callers also fill through public fields.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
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
