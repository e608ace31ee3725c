/*
 * Builds share requests for social platforms through ShareSDK and reports each outcome. share and
 * shareFeed fill a OnekeyShare panel via showOneKeyShare; shareFeed first derives the link, image,
 * title and body from a FeedItem by its type. shareToWechat, shareToQQ and shareImageToPlatform
 * send straight to one platform, and shareInBackground runs shareToPlatform in an AsyncTask behind
 * a loading dialog. Panel results and shareImageToPlatform results go through reportShareResult,
 * which maps the platform to a number and uploads a track point, and through showShareToast;
 * result codes are 1 success, 2 failure, 3 cancel.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.ChatContentModel;

import java.util.HashMap;

public class ShareUtil {

    /**
     * Panel share with no music URL and forum and post ids of 0, which are passed unchanged to the
     * result upload.
     */
    public static final void share(final Activity activity, final String title, final String shareUrl, final String text,
                                   final String contentId, final int type, final boolean isUrl, String imagePathOrUrl) {
        showOneKeyShare(activity, title, shareUrl, text, contentId, type, isUrl, imagePathOrUrl, "", 0, 0);
    }

    /**
     * contentId, type, forumId and postId are not shown to the user; they only feed
     * reportShareResult when the panel reports an outcome.
     */
    private static void showOneKeyShare(final Activity activity, final String title, final String shareUrl, final String text,
                                        final String contentId, final int type, final boolean isUrl, String imagePathOrUrl,
                                        String musicUrl, final int forumId, final int postId) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        oks.setText(text);
        // isUrl decides whether imagePathOrUrl is set as a remote URL or as a local file path;
        // only one of the two is set.
        if (isUrl)
            oks.setImageUrl(imagePathOrUrl);
        else
            oks.setImagePath(imagePathOrUrl);
        oks.setUrl(shareUrl);
        oks.setSite("telvaRa");
        oks.setSiteUrl(shareUrl);
        oks.setSilent(false);
        // Null or empty leaves music unset; shareFeed supplies a non-empty value only for audio
        // feeds (type 4).
        if (!TextUtils.isEmpty(musicUrl))
            oks.setMusicUrl(musicUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Sina Weibo the link goes into the text as title + click prompt + URL +
                // detail suffix, and the separate URL is blanked so the post carries it inline.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(title + activity.getString(R.string.ShareUtil_click) + shareUrl + activity.getString(R.string.ShareUtil_detail));
                    paramsToShare.setUrl("");
                }
            }

        });

        // Each outcome first reports with code 1, 2 or 3, then toasts; showShareToast posts the
        // toast through runOnUiThread.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                reportShareResult(activity, platform, contentId, type, 2, forumId, postId);
                showShareToast(activity, platform, 2);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> t) {
                reportShareResult(activity, platform, contentId, type, 1, forumId, postId);
                showShareToast(activity, platform, 1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                reportShareResult(activity, platform, contentId, type, 3, forumId, postId);
                showShareToast(activity, platform, 3);
            }
        });
        oks.show(activity);

    }

    public static void shareFeed(Activity activity, FeedItem feedItem) {
        // Defaults forumId and postId to 0.
        shareFeed(activity, feedItem, 0, 0);
    }

    public static void shareFeed(Activity activity, FeedItem feedItem, int forumId) {
        // Defaults postId to 0.
        shareFeed(activity, feedItem, forumId, 0);
    }

    public static void shareFeed(Activity activity, FeedItem feedItem, int forumId, int postId) {
        // A null feed shares nothing and reports nothing.
        if (feedItem == null) {
            return;
        }

        // Stays 2 only for feed types 1 and 2; every other branch below sets it to 1.
        int shareType = 2;
        String prefix = ServerUrls.forumIndexUrl + "?";
        int feedType = feedItem.type;
        String uuid = AppHelper.getShareUserIdHash(activity);
        // Example: feed id 42 and user id 7 give forumIndexUrl + "?content_id=42&userid=7&sign=" +
        // the user hash; this string is both the title URL and the page URL.
        String extra = prefix + "content_id=" + feedItem.id + "&userid=" + UserPrefs.getUserId(activity)
                + "&sign=" + uuid;
        String imagePathOrUrl = "";
        // With images, the first one is used: a watermarked thumbnail for types 1 and 2, a medium
        // image otherwise. Without images, type 3 takes the image from the parsed chat content and
        // type 4 the audio logo.
        if (EmptyChecks.isNotEmpty(feedItem.imageUrls)) {
            if (feedType == 1 || feedType == 2) {
                imagePathOrUrl = ImageUtil.getWatermarkedThumbUrl(feedItem.imageUrls[0]);
            } else {
                imagePathOrUrl = ImageUtil.getMediumImageUrl(feedItem.imageUrls[0]);
            }
        } else {
            if (feedType == 3) {
                if (EmptyChecks.isNotEmpty(feedItem.content)) {
                    ChatContentModel chatModel = ChatContentModel.getChatContentModel(feedItem.content);
                    if (chatModel != null && EmptyChecks.isNotEmpty(chatModel.getImg())) {
                        imagePathOrUrl = ImageUtil.getAbsoluteImageUrl(chatModel.getImg());
                    }
                }
            } else if (feedType == 4) {
                imagePathOrUrl = ImageUtil.audioLogoUrl;
            }
        }
        // Any case left empty falls back to the share logo, so the panel always gets an image URL.
        if (TextUtils.isEmpty(imagePathOrUrl)) {
            imagePathOrUrl = ImageUtil.shareLogoUrl;
        }
        // Every feed image here is a URL, never a local path.
        boolean isUrl = true;
        // Title and body start as the same default string; the body becomes the feed text when
        // present, and the title is rebuilt per type below.
        String chatContent = activity.getString(R.string.ShareUtil_title);
        String shareTitle = chatContent;
        String musicUrl = "";
        String nickName = "";
        if (feedItem.user != null) {
            nickName = feedItem.user.nickname;
        }
        if (EmptyChecks.isNotEmpty(feedItem.text)) {
            chatContent = feedItem.text;
        }
        // Each title is the share prefix + nickname + a type suffix; the nickname is empty when
        // the feed has no user.
        if (feedType == 1) {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_on_film);
        } else if (feedType == 2) {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_java_on_flash);
        } else if (feedType == 3) {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_on_chat);
            // Chat feeds replace the body with a welcome string even when the feed has its own
            // text.
            chatContent = activity.getString(R.string.ShareUtil_welcome);
            shareType = 1;
        } else if (feedType == 4) {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_on_audio);
            // Only audio feeds get a music URL, built from the feed's audio path.
            musicUrl = ImageUtil.getAbsoluteImageUrl(feedItem.audioUrl);
            shareType = 1;
        } else if (feedType == 5) {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_on_like);
            shareType = 1;
        } else {
            shareTitle = activity.getString(R.string.ShareUtil_share) + nickName + activity.getString(R.string.ShareUtil_on_feed);
            shareType = 1;
        }
        showOneKeyShare(activity, shareTitle, extra, chatContent, String.valueOf(feedItem.id), shareType, isUrl, imagePathOrUrl, musicUrl, forumId, postId);
    }

    /**
     * Sends a webpage share straight to WeChat without the panel; the text embeds the user's tata
     * id as a format argument.
     */
    public static final void shareToWechat(final Activity activity, String newUrl, boolean isUrl,
                                           String imagePathOrUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(activity.getString(R.string.share_title));
        sp.setUrl(newUrl);
        sp.setText(activity.getString(R.string.share_to_friend, UserPrefs.getTataId(activity)));
        if (isUrl) {
            sp.setImageUrl(imagePathOrUrl);
        } else {
            sp.setImagePath(imagePathOrUrl);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Toasts are skipped once the activity is finishing.
                if (!activity.isFinishing())
                    ToastUtil.showShort(R.string.ShareItemAdapter_share_fail);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                if (!activity.isFinishing())
                    ToastUtil.showShort(R.string.ShareUtil_share_succ);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                if (!activity.isFinishing())
                    ToastUtil.showShort(R.string.ShareUtil_clean_share);
            }
        });
        wechat.share(sp);

    }

    /**
     * text goes into ShareTask's url slot and titleUrl into its title slot; doInBackground passes
     * them back in matching positions, so shareToPlatform receives them unchanged.
     */
    public static void shareInBackground(BaseActivity activity, String text, String imagePathOrUrl, String titleUrl,
                                         int shareType) {

        new ShareTask(activity, text, imagePathOrUrl, titleUrl, shareType).execute();
    }

    private static void shareToPlatform(final BaseActivity activity, String text, String imagePathOrUrl, String titleUrl,
                                        int shareType) {
        Platform.ShareParams sp = null;
        Platform qzone = null;
        // Codes: 100 WeChat chat, 101 WeChat Moments, 102 Sina Weibo, 103 QQ, 104 QZone. text is
        // the page URL for the two WeChat codes and the title URL for QQ and QZone, and it is also
        // set as the body below.
        switch (shareType) {
            case 100:
                qzone = ShareSDK.getPlatform(Wechat.NAME);
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(text);
                break;
            case 101:
                sp = new Platform.ShareParams();
                qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(text);
                break;
            case 102:
                sp = new Platform.ShareParams();
                qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case 103:
                sp = new Platform.ShareParams();
                qzone = ShareSDK.getPlatform(QQ.NAME);
                sp.setTitleUrl(text);
                break;
            case 104:
                sp = new Platform.ShareParams();
                qzone = ShareSDK.getPlatform(QZone.NAME);
                sp.setTitleUrl(text);
                sp.setSite(titleUrl);
                sp.setSiteUrl(text);
                break;
            default:
                break;
        }
        // Set for every code after the switch: titleUrl is the title, and the image is always
        // treated as a URL.
        sp.setTitle(titleUrl);
        sp.setText(text);
        sp.setImageUrl(imagePathOrUrl);
        // The platform's callbacks only show toasts, each posted through runOnUiThread.
        qzone.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity
                                .getString(R.string.ShareItemAdapter_share_fail));
                    }
                });
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity.getString(R.string.ShareUtil_share_succ));
                    }
                });

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity.getString(R.string.ShareUtil_clean_share));
                    }
                });
            }
        });
        qzone.share(sp);
    }

    /**
     * The dialog opened in onPreExecute closes in onPostExecute as soon as shareToPlatform
     * returns, not when the platform reports; the result is always true.
     */
    private static class ShareTask extends AsyncTask<Void, Void, Boolean> {
        private String mShareUrl;
        private String mTitle;
        private String mImageUrl;
        private int mPlatform;
        private BaseActivity mActivity;

        public ShareTask(BaseActivity activity, String url, String imageUrl, String title, int platform) {
            super();

            mShareUrl = url;
            mImageUrl = imageUrl;
            mTitle = title;
            mPlatform = platform;
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            mActivity.showLoadingDialog(mActivity.getString(R.string.ShareUtil_initing), false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            shareToPlatform(mActivity, mShareUrl, mImageUrl, mTitle, mPlatform);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mActivity.dismissDialog();
        }

    }

    /**
     * platform is a 1–5 code turned into a name by platformName, so any other code targets Wechat.
     * text is reported as the content id, with forum and post ids 0.
     */
    public static void shareImageToPlatform(final Activity activity, int platform, String imagePathOrUrl,
                                            final String text, final int shareType, final Handler mHandler) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // 网络图片
        if (isHttpUrl(imagePathOrUrl)) {
            sp.setImageUrl(imagePathOrUrl);
        } else {
            // 本地图片
            sp.setImagePath(imagePathOrUrl);
        }

        Platform qzone = ShareSDK.getPlatform(platformName(platform));
        qzone.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                reportShareResult(activity, platform, text, shareType, 2, 0, 0);
                showShareToast(activity, platform, 2);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> t) {
                reportShareResult(activity, platform, text, shareType, 1, 0, 0);
                showShareToast(activity, platform, 1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                reportShareResult(activity, platform, text, shareType, 3, 0, 0);
                showShareToast(activity, platform, 3);
            }
        });
        qzone.share(sp);
    }

    /**
     * Same as shareToWechat but the link is a title URL and no share type is set; toasts are shown
     * without an isFinishing check.
     */
    public static final void shareToQQ(final Activity activity, String newUrl, boolean isUrl, String imagePathOrUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getString(R.string.share_title));
        sp.setTitleUrl(newUrl);
        sp.setText(activity.getString(R.string.share_to_friend, UserPrefs.getTataId(activity)));
        if (isUrl) {
            sp.setImageUrl(imagePathOrUrl);
        } else {
            sp.setImagePath(imagePathOrUrl);
        }

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtil.showShort(R.string.ShareItemAdapter_share_fail);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ToastUtil.showShort(R.string.ShareUtil_share_succ);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                ToastUtil.showShort(R.string.ShareUtil_clean_share);
            }
        });
        qq.share(sp);
    }

    private static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static void reportShareResult(Activity activity, Platform platform, final String text,
                                          final int shareType, final int result, int forumId, int postId) {
        // These strings are only used in the debug log; the upload receives the raw numbers.
        final String strResult = resultText(result);
        final String strShareType = shareTypeText(shareType);
        final int platformName = platformCode(platform);
        final String strPlatformName = platformName(platformName);
        // platformCode gives 0 only for a null platform, so only then is nothing logged or
        // uploaded.
        if (platformName > 0) {
            LogUtil.logDebug("shareUtil", strPlatformName + "," + strShareType + "," + strResult);

            // 请求接口分享结果
            RemoteRequests.uploadTrackPoints(activity, text, shareType, platformName, result, forumId, postId, null);
        }
    }

    // 平台代码与 platformName(int) 对应，未知平台按微信处理
    private static int platformCode(Platform platform) {
        // The -1 start value is always overwritten: null gives 0, known names give 1–5 (the
        // inverse of platformName), and other names give 1.
        int shareType = -1;
        if (platform == null) {
            shareType = 0;
        } else {
            String platformName = platform.getName();
            switch (platformName) {
                case "SinaWeibo":
                    shareType = 3;
                    break;
                case "WechatMoments":
                    shareType = 2;
                    break;
                case "Wechat":
                    shareType = 1;
                    break;
                case "QZone":
                    shareType = 5;
                    break;
                case "QQ":
                    shareType = 4;
                    break;
                default:
                    shareType = 1;
                    break;
            }
        }
        return shareType;
    }

    /**
     * Inverse of platformCode for 1–5; 0 and any other value give "Wechat", the platform that
     * shareImageToPlatform then looks up.
     */
    private static String platformName(int platform) {
        String platformName;
        switch (platform) {
            case 1:
                platformName = "Wechat";
                break;
            case 2:
                platformName = "WechatMoments";
                break;
            case 3:
                platformName = "SinaWeibo";
                break;
            case 4:
                platformName = "QQ";
                break;
            case 5:
                platformName = "QZone";
                break;
            default:
                platformName = "Wechat";
        }
        return platformName;
    }

    /**
     * Codes other than 1, 2 or 3 give an empty string.
     */
    private static String resultText(int result) {
        String strResult = "";
        switch (result) {
            case 1:
                strResult = "suc";
                break;
            case 2:
                strResult = "failure";
                break;
            case 3:
                strResult = "cancel";
                break;
        }
        return strResult;
    }

    /**
     * Only 2, 3 and 4 have their own labels; every other type, including the 1 that shareFeed uses
     * for most feeds, logs as "topic".
     */
    private static String shareTypeText(int shareType) {
        String strShareType = "";
        switch (shareType) {
            case 3:
                strShareType = "group chat";
                break;
            case 2:
                strShareType = "video";
                break;
            case 4:
                strShareType = "profile";
                break;
            default:
                strShareType = "topic";
                break;
        }
        return strShareType;
    }

    private static void showShareToast(final Activity activity, Platform platform, int result) {
        // Final so the Runnable can capture it; a result outside 1–3 leaves it empty, and an empty
        // toast is still posted.
        final StringBuilder sb = new StringBuilder();
        switch (result) {
            case 1:
                // 分享成功
                sb.append(activity.getResources().getString(R.string.ShareUtil_share_succ));
                break;
            case 2:
                // 分享失败
                sb.append(activity.getResources().getString(R.string.ShareItemAdapter_share_fail));
                break;
            case 3:
                // 分享取消
                sb.append(activity.getResources().getString(R.string.ShareUtil_clean_share));
                break;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(sb.toString());
            }
        });
    }
}
