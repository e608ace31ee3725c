package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.LibConfig;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

/**
 * The image helpers under the name most screens call them by. The work is done by
 * UserLinkFormatter (URL building, image grids, like bar, bitmap files); its static members are
 * reachable through this class, and the names below are the other spellings the callers use.
 */
public class ImageUtil extends UserLinkFormatter {

    // ---- absolute URLs (relative paths are joined to the image host) ----

    public static String getImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    public static String toImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    public static String getFullUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    public static String buildFullUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    public static String feedImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    // ---- avatars ----

    public static String avatarUrl(String remoteUrl) {
        return getAvatarUrl(remoteUrl);
    }

    public static String toAvatarUrl(String remoteUrl) {
        return getAvatarUrl(remoteUrl);
    }

    public static String toAvatarThumbnailUrl(String remoteUrl) {
        return getAvatarUrl(remoteUrl);
    }

    // ---- thumbnails ----

    public static String toThumbUrl(String remoteUrl) {
        return getThumbImageUrl(remoteUrl);
    }

    public static String toThumbnailUrl(String remoteUrl) {
        return getThumbImageUrl(remoteUrl);
    }

    public static String getThumbnailUrl(String remoteUrl) {
        return getThumbImageUrl(remoteUrl);
    }

    /**
     * The cover sent with a share: a thumbnail, small enough for the share sheets.
     */
    public static String getShareImageUrl(String remoteUrl) {
        return getThumbImageUrl(remoteUrl);
    }

    // ---- loading into views ----

    public static void loadImage(Context context, ImageView imageView, String remoteUrl) {
        ImageLoader.loadUrlWithPlaceholder(context, getAbsoluteImageUrl(remoteUrl), imageView,
                LibConfig.defaultPictureRes);
    }

    /**
     * Loads an absolute URL with the given placeholder drawable.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes) {
        ImageLoader.loadUrlWithPlaceholder(context, url, imageView, placeholderRes);
    }

    public static void displayResource(Context context, int resId, ImageView imageView) {
        ImageLoader.loadResource(context, resId, imageView);
    }

    // ---- feed images and footer ----

    /**
     * Images of a feed card from the server; type is the feed id reported on a tap (-1 passes the
     * tap to the layout).
     */
    public static void bindFeedImages(Activity activity, RelativeLayout layout,
                                      FeedProto.FeedItem.MediaResource[] mediaList, int type) {
        bindTopicImages(activity, layout, mediaList, type);
    }

    /**
     * Images of a post that is still being uploaded: the paths are local files, loaded as they are.
     */
    public static void bindLocalTopicImages(Activity activity, RelativeLayout layout,
                                            FeedProto.FeedItem.MediaResource[] mediaList, int type) {
        bindTopicImagesOpen(activity, layout, mediaList, type);
    }

    public static void showImageGrid(Activity activity, RelativeLayout layout,
                                     FeedProto.FeedItem.MediaResource[] mediaList, int count, boolean isFetch) {
        bindTopicImagesWithClick(activity, layout, mediaList, count, isFetch);
    }

    public static void bindTopicFooter(Activity activity, List<FeedProto.FeedItem> feedList,
                                       FeedProto.FeedItem feedItem, int position, View rootView, Handler feedHandler) {
        setupLikeCommentBar(activity, feedList, feedItem, position, rootView, feedHandler);
    }
}
