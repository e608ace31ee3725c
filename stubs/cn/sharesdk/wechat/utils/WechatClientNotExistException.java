// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException: an error a WeChat share
// can report.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    public WechatClientNotExistException() {
    }
}
