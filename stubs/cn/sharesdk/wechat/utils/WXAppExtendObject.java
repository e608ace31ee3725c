// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject: app-extend media carrying
// the app's extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
