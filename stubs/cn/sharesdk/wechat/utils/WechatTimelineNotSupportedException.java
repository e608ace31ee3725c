// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException: an error a WeChat share
// can report.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {
    public WechatTimelineNotSupportedException() {
    }
}
