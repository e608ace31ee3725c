// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms by name. No
// sharing service can be reached here; shareOutcome (a switch a test can set) decides whether a
// share completes (the default), is cancelled or fails, and the shares made are recorded.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static final int OUTCOME_COMPLETE = 0;
    public static final int OUTCOME_CANCEL = 1;
    public static final int OUTCOME_ERROR = 2;

    public static volatile int shareOutcome = OUTCOME_COMPLETE;

    private static final List<String> shared = new ArrayList<String>();

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo();
        } else if (Renren.NAME.equals(name)) {
            return new Renren();
        }
        return null;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static Platform[] getPlatformList(Context context) {
        return new Platform[] {new Wechat(), new WechatMoments(), new SinaWeibo(), new QQ(), new QZone(),
                new TencentWeibo(), new Renren()};
    }

    /** The names of the platforms shared to so far, oldest first. */
    public static synchronized List<String> getSharedPlatforms() {
        return new ArrayList<String>(shared);
    }

    static synchronized void recordShare(Platform platform, Platform.ShareParams params) {
        shared.add(platform.getName());
    }
}
