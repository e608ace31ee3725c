package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaNia.common.util.HexUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.LibConfig;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.FileUtils;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUtil {
    /**
     * Starts with "?" so it works as a complete suffix on its own (resType 2, sizeType 5).
     * appendWatermark strips that character when chaining.
     */
    public static final String watermarkSuffix = "?watermark/3/image/" + ServerUrls.getWatermarkUrl() + "/dissolve/70/gravity/SouthEast/dx/15/dy/15/ws/0.25";
    public static String shareLogoUrl = "http://imagecloud.example/share_logo.jpeg";
    public static String audioLogoUrl = "http://imagecloud.example/audio@2x.png";
    /**
     * These statics are evaluated once, when the class is first loaded, reading
     * Application.appContext and the screen width at that moment. The class must not be touched
     * before the application context is set, and a later screen change does not update them.
     */
    public static final int basicMargin =
            DimenUtil.getDimensionPixels(Application.appContext, R.dimen.basic_activity_margin);
    public static final int basicMarginHalf =
            DimenUtil.getDimensionPixels(Application.appContext, R.dimen.basic_activity_margin_half);
    /**
     * Example: a 1080 px screen with a 32 px margin gives 1080 - 64 = 1016.
     */
    public static final int contentWidth = AppHelper.getScreenWidth() - basicMargin * 2;
    public static final LinearLayout.LayoutParams squareLayoutParams = new LinearLayout.LayoutParams(contentWidth, contentWidth);
    public static final LinearLayout.LayoutParams topMarginLayoutParams = getTopMarginLayoutParams();

    public static LinearLayout.LayoutParams getTopMarginLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(contentWidth, contentWidth);
        lp.setMargins(0, basicMargin, 0, 0);
        return lp;
    }

    /**
     * maxSize should be positive. Any exception, or an unreadable file, ends in null.
     */
    public static Bitmap decodeSampledBitmap(String filepath, int maxSize) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(filepath, options);

            // Calculate inSampleSize
            int inSampleSize = (int) ((float) Math.max(options.outWidth, options.outHeight) / maxSize);
            if (inSampleSize > 0) {
                options.inSampleSize = inSampleSize;
            } else {
                options.inSampleSize = 1;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filepath, options);
        } catch (Exception e) {

        }

        return null;
    }

    public static String saveBitmapWithTimestamp(Bitmap bitmap) {
        Date currentDate = new Date(System.currentTimeMillis());
        // The name has millisecond resolution; two saves within the same millisecond get the same
        // name, and the later write replaces the earlier file.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String filename = dateFormatter.format(currentDate);
        return saveBitmapNamed(bitmap, filename);
    }

    /**
     * 保存图片为png文件
     *
     * @return 文件路径，bitmap为空时返回""，保存失败返回null
     */
    public static String saveBitmap(Bitmap bitmap, String filename, Handler handler) {
        if (bitmap == null) {
            return "";
        }
        // An empty name falls back to the current time in milliseconds.
        if (TextUtils.isEmpty(filename)) {
            filename = "" + System.currentTimeMillis();
        }
        try {
            // The name is concatenated straight onto LibConfig.imageDir, so that directory string
            // must end with a separator.
            File vFile = new File(LibConfig.imageDir + filename + ".png");
            FileUtils.ensureFile(vFile);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(vFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                // The handler gets 112 only after the flush succeeds and 113 when writing fails.
                // No message is sent when the file cannot be prepared, which also returns null.
                if (handler != null) {
                    handler.sendEmptyMessage(112);
                }
                return vFile.getPath();
            } catch (Exception e) {
                if (handler != null) {
                    handler.sendEmptyMessage(113);
                }
            } finally {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Exception e1) {
            return null;
        }
    }

    public static String saveBitmapNamed(Bitmap bitmap, String filename) {
        return saveBitmap(bitmap, filename, null);
    }

    /**
     * 获取图片后缀
     *
     * @param resType
     * @param sizeType
     * @return
     */
    public static String getImageSuffix(int resType, byte sizeType) {
        // resType 1, 2 and 3 select families of suffixes; any other resType gives "", leaving the
        // bare URL.
        String resultSuffix = "";
        switch (resType) {
            case 1:
                switch (sizeType) {
                    case 1:
                        resultSuffix = appendWatermark(getCropSuffix(true));
                        break;

                    case 2:
                        resultSuffix = getWidthSuffixWithFormat(600, true);
                        break;

                    case 3:
                        resultSuffix = getWidthSuffixWithFormat(250, true);
                        break;

                    // sizeType 4 from getThumbImageUrl lands here, giving a 160 px JPG.
                    default:
                        resultSuffix = getWidthSuffixWithFormat(160, true);
                        break;
                }
                break;
            case 2:
                switch (sizeType) {
                    case 5:
                        resultSuffix = watermarkSuffix;
                        break;
                    case 9:
                        resultSuffix = getWidthSuffixWithFormat(100, true);
                        break;
                    case 7:
                        resultSuffix = getSizeSuffix(400, 240);
                        break;
                    case 10:
                        resultSuffix = getWidthSuffix(400);
                        break;
                    // sizeType 6 from getAvatarUrl lands here, giving "?imageView2/1/w/200".
                    default:
                        resultSuffix = getWidthSuffix(200);
                        break;
                }
                break;
            case 3:
                // sizeType is ignored for resType 3.
                resultSuffix = getSizeSuffixWithFormat(630, 325, true);
                break;
            default:
                break;
        }
        return resultSuffix;
    }

    public static String appendJpgFormat(String suffix, boolean isJpg) {
        if (isJpg) {
            suffix += "/format/jpg";
        }
        return suffix;
    }

    /**
     * 添加水印
     */
    public static String appendWatermark(String url) {
        // "%7C" is the percent-encoded "|" that chains a second processing step. substring(1)
        // drops the leading "?" of watermarkSuffix so the URL keeps a single query marker.
        // Example: getCropSuffix(true) becomes "?imageView2/2/format/jpg%7Cwatermark/3/image/...".
        return url += "%7C" + watermarkSuffix.substring(1);
    }

    public static String getWidthSuffixWithFormat(int width, boolean isJpg) {
        return appendJpgFormat("?imageView2/1/w/" + width, isJpg);
    }

    public static String getWidthSuffix(int width) {
        return "?imageView2/1/w/" + width;
    }

    public static String getSizeSuffix(int width, int height) {
        return "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String getCropWidthSuffix(int width) {
        return "?imageView2/2/w/" + width;
    }

    public static String getSizeSuffixWithFormat(int width, int height, boolean isJpg) {
        return appendJpgFormat("?imageView2/1/w/" + width + "/h/" + height, isJpg);
    }

    public static String getCropWidthSuffixWithFormat(int width, boolean isJpg) {
        // A width of -1 omits the width segment and keeps only the mode.
        if (width == -1) {
            return appendJpgFormat("?imageView2/2", isJpg);
        }
        return appendJpgFormat("?imageView2/2/w/" + width, isJpg);
    }

    public static String getCropSuffix(boolean isJpg) {
        return getCropWidthSuffixWithFormat(-1, isJpg);
    }

    public static String getAbsoluteImageUrl(String remoteUrl) {
        if (remoteUrl != null) {
            // The scheme check is case-insensitive. Anything else is treated as a relative path
            // and joined to the base with no separator added. Null yields the bare base URL.
            if (!(remoteUrl.toLowerCase().startsWith("http://") || remoteUrl.toLowerCase().startsWith("https://"))) {
                remoteUrl = ServerUrls.imageUrl + remoteUrl;
            }
        } else {
            remoteUrl = ServerUrls.imageUrl;
        }
        return remoteUrl;
    }

    public static String getAbsoluteAudioUrl(String url) {
        if (url != null) {
            if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                // Same rule as getAbsoluteImageUrl, but against the CDN base.
                url = ServerUrls.imageCdnUrl + url;
            }
        } else {
            url = ServerUrls.imageCdnUrl;
        }
        return url;
    }


    public static String getAvatarUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl) + getImageSuffix(2, (byte) 6);
    }

    public static String getMediumImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl) + getImageSuffix(2, (byte) 10);
    }

    public static String getSmallImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl) + getImageSuffix(2, (byte) 9);
    }

    public static String getOriginalImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl);
    }

    public static String getThumbImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl) + getImageSuffix(1, (byte) 4);
    }

    public static String getLargeImageUrl(String remoteUrl) {
        return getAbsoluteImageUrl(remoteUrl) + getImageSuffix(3, (byte) 8);
    }

    public static String getScreenWidthImageUrl(String remoteUrl) {
        // This is 66% of the display width, truncated. Example: 1080 px gives 712.
        int imageWidth = (int) (AppHelper.getDisplayWidth() * 0.66f);
        String extra = "?imageView2/2/w/" + imageWidth;
        return getAbsoluteImageUrl(remoteUrl) + extra;
    }

    /**
     * 1 shows the male icon, 0 the female icon; any other value clears the image.
     */
    public static void setGenderIcon(ImageView imageView, int gender) {
        if (gender == 1) {
            imageView.setImageResource(R.mipmap.profile_male_icon);
        } else if (gender == 0) {
            imageView.setImageResource(R.mipmap.profile_female_icon);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public static void setFlashTypeIcon(TextView tv, int flashMsgType) {
        // Only types 2, 4 and 5 get an icon; every other type clears the drawables.
        switch (flashMsgType) {
            case 2:
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.flashtype_voice, 0);
                break;
            case 4:
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.flashtype_boy, 0);
                break;
            case 5:
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.flashtype_girl, 0);
                break;
            default:
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    public static void loadAvatar(Context context, ImageView imageView, String remoteUrl) {
        ImageLoader.loadUrlWithPlaceholder(context,
                ImageUtil.getAbsoluteImageUrl(remoteUrl), imageView, R.drawable.default_avatar);
    }

    /**
     * A post's pictures in a row of a list (the older post rows): one square thumbnail each, three
     * to a line, tapping one opens the pictures.
     */
    public static void showImages(final LinearLayout layout, final String[] images) {
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.VERTICAL);
        Context context = layout.getContext();
        int size = contentWidth / 3;
        LinearLayout line = null;
        for (int i = 0; i < images.length; i++) {
            if (i % 3 == 0) {
                line = new LinearLayout(context);
                layout.addView(line);
            }
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            final int index = i;
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openImagePager(v.getContext(), images, index);
                }
            });
            ImageLoader.loadUrlWithPlaceholder(context, getThumbImageUrl(images[i]), picture, R.drawable.default_picture);
            line.addView(picture);
        }
        layout.setVisibility(View.VISIBLE);
    }

    public static void setLikeIcon(Context context, ImageView imageView, boolean isLiked) {
        ImageLoader.loadResource(context, isLiked ? R.mipmap.like_on : R.mipmap.like_off, imageView);
    }

    public static void setCountText(TextView textView, int count) {
        // Negative counts are shown as 0; the caller's value is not changed.
        if (count < 0) {
            count = 0;
        }
        textView.setText(count + "");
    }

    public static void setLikeAndCommentCount(View rootView, int likeCount, int commentCount) {
        TextView likeCountTv = (TextView) rootView.findViewById(R.id.like_count_tv);
        TextView commentCountTv = (TextView) rootView.findViewById(R.id.comment_count_tv);
        if (likeCount < 0) {
            likeCount = 0;
        }
        likeCountTv.setText(likeCount + "");
        if (commentCount < 0) {
            commentCount = 0;
        }
        commentCountTv.setText(commentCount + "");
    }

    public static void setLikeState(View rootView, boolean isLiked, int likeCount) {
        ImageView likeIconIv = (ImageView) rootView.findViewById(R.id.like_icon_iv);
        TextView likeCountTv = (TextView) rootView.findViewById(R.id.like_count_tv);

        likeIconIv.setImageResource(isLiked ? R.mipmap.like_on : R.mipmap.like_off);
        if (likeCount < 0) {
            likeCount = 0;
        }
        likeCountTv.setText(likeCount + "");
    }


    /***
     * 计算网格中每列图片的宽度
     *
     * @param activity
     * @param columns      需要展示的列数
     * @param twoSideSpace 两侧空格dimen的resource ID
     * @param columnSpace  每列之间间隙dimen的resource ID
     * @return 适用于网格显示的图片宽度
     */
    public static int calcColumnItemWidth(Activity activity, int columns, int twoSideSpace, int columnSpace) {
        // Only negative counts are reset to 1; columns is expected to be at least 1.
        if (columns < 0)
            columns = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;//获取屏幕的分辨率
        LogUtil.logDebug("ImageUtil", "screenWidth:" + screenWidth);
        int twoSideMargin = 0;
        // A resource ID of 0 or less means no spacing.
        if (twoSideSpace > 0)
            twoSideMargin = activity.getResources().getDimensionPixelSize(twoSideSpace);
        LogUtil.logDebug("ImageUtil", "twoSideMargin:" + twoSideMargin);

        int pixelBetweenEach = 0;
        if (columnSpace > 0)
            pixelBetweenEach = activity.getResources().getDimensionPixelSize(columnSpace);

        LogUtil.logDebug("ImageUtil", "columns:" + columns + ",columnSpace:" + pixelBetweenEach);

        // Example: a 1080 px screen with 30 px side margins, 3 columns and 10 px gaps gives (1080
        // - 60 - 20) / 3 = 333.3, returned as 333.
        float itemWidth = (screenWidth - 2.0f * twoSideMargin - (columns - 1) * pixelBetweenEach) / columns;

        LogUtil.logDebug("ImageUtil", "itemWidth:" + itemWidth);
        return (int) itemWidth;
    }

    /**
     * 加载图片
     *
     * @param activity
     * @param layout    放置ImageView的layout
     * @param mediaList 图片列表
     * @param count     需要加载的图片数量
     */
    public static void bindTopicImagesWithClick(final Activity activity, RelativeLayout layout, final FeedProto.FeedItem.MediaResource[] mediaList, int count, boolean isFetch) {
        if (mediaList == null || mediaList.length <= 0) {
            return;
        }
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll_topic_image);
        ll.removeAllViews();
        int allHeight = 0;
        // count must not exceed mediaList.length, since mediaList[i] is read directly. A count of
        // 0 leaves the container at height 0.
        for (int i = 0; i < count; i++) {
            final ImageView imageView = new ImageView(Application.appContext);
            FeedProto.FeedItem.MediaResource media = mediaList[i];

            // The helper's result is used as the row height; it depends on the image's width,
            // height and isFetch.
            int fixedHeight = AppHelper.getScaledHeight(media.width, media.height, isFetch);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight));
            allHeight += fixedHeight;

            // Only the non-fetch branch gets click handlers; fetched images do nothing when
            // tapped.
            if (isFetch) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ImageLoader.loadUrlWithPlaceholder(Application.appContext, getScreenWidthImageUrl(media.url), imageView, LibConfig.defaultPictureRes);
            } else {
                //小于屏幕高度，直接裁剪显示
                if (fixedHeight < AppHelper.getDisplayHeight()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    ImageLoader.loadUrlWithPlaceholder(Application.appContext, getAbsoluteImageUrl(media.url), imageView, LibConfig.defaultPictureRes);
                } else {
                    //否则作为背景加载
                    ImageLoader.loadDrawableTarget(Application.appContext, getAbsoluteImageUrl(media.url), new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            imageView.setBackground(resource);
                        }
                    });
                }

                // Copied into a final local because the listener runs later, after the loop
                // variable has moved on.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pager always receives every image in mediaList, not just the first
                        // count, with index choosing the start page.
                        String[] urls = new String[mediaList.length];
                        for (int i = 0; i < mediaList.length; i++) {
                            urls[i] = ImageUtil.getAbsoluteImageUrl(mediaList[i].url);
                        }
                        // 点击查看大图
                        ActivityLauncher.openImagePagerWithAnimation(activity, urls, view, index, false);
                    }
                });
            }
            ll.addView(imageView);
            // A 1 px white divider goes between images but not after the last one. Each divider
            // adds 1 px to allHeight so the container height matches. Example: three images of 400
            // px give 1202.
            if (i < count - 1) {
                View divider = new View(activity);
                ViewGroup.LayoutParams dividerLL = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(dividerLL);
                divider.setBackgroundColor(Color.WHITE);
                ll.addView(divider);
                allHeight++;
            }
        }

        // The outer layout is resized explicitly because every row was given a fixed height.
        ViewGroup.LayoutParams llLp = layout.getLayoutParams();
        llLp.height = allHeight;
        layout.setLayoutParams(llLp);
    }

    /**
     * 加载图片
     *
     * @param mediaList 图片列表
     */
    public static void bindTopicImages(final Activity activity, final RelativeLayout layout, final FeedProto.FeedItem.MediaResource[] mediaList, final int type) {
        if (mediaList == null || mediaList.length <= 0) {
            return;
        }

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll_topic_image);
        ll.removeAllViews();
        ViewGroup.LayoutParams lp;
        int height = 0;

        // One image gets its own full-width row. Two or four images use 2 columns, so four form a
        // 2x2 square. Three, or five and more, use 3 columns.
        switch (mediaList.length) {
            case 1: {
                final ImageView imageView = new ImageView(Application.appContext);
                final FeedProto.FeedItem.MediaResource media = mediaList[0];
                int fixedHeight = AppHelper.getScaledHeight(media.width, media.height, true);
                height = fixedHeight;

                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The requested width is 65% of the display, capped at 800. Example: 1080 px gives
                // 702; 1440 px gives 936, which is capped to 800.
                int imageWidth = (int) (AppHelper.getDisplayWidth() * 0.65f);
                if (imageWidth > 800) {
                    imageWidth = 800;
                }
                final String url = getAbsoluteImageUrl(media.url) + getCropWidthSuffix(imageWidth);
                ImageLoader.loadUrlWithPlaceholder(Application.appContext, url, imageView, LibConfig.defaultPictureRes);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] urls = new String[1];
                        String imgUrl = getAbsoluteImageUrl(mediaList[0].url);
                        urls[0] = imgUrl;

                        ArrayList<String> thumbnailUrl = new ArrayList<>();
                        // The same cropped URL shown in the feed is passed to the pager as the
                        // thumbnail.
                        thumbnailUrl.add(url);

                        ActivityLauncher.openImagePagerWithThumbnail(activity, urls, thumbnailUrl, v, 0, false);
                        // A type of -1 forwards the tap to the enclosing layout instead of
                        // reporting a card click.
                        if (type == -1) {
                            layout.performClick();
                        } else {
                            RemoteRequests.clickedCard(activity, type, 1, mediaList[0].url, null);
                        }
                    }
                });
                ll.addView(imageView);
                break;
            }

            case 2:
            case 4: {
                final View imageGrid = buildTopicImageGridSimple(activity, layout, mediaList, 2, type);
                ll.addView(imageGrid);
                lp = imageGrid.getLayoutParams();
                height = lp.height;
                break;
            }

            default: {
                final View imageGrid = buildTopicImageGridSimple(activity, layout, mediaList, 3, type);
                ll.addView(imageGrid);
                lp = imageGrid.getLayoutParams();
                height = lp.height;
                break;
            }
        }

        ViewGroup.LayoutParams llLp = layout.getLayoutParams();
        llLp.height = height;
        layout.setLayoutParams(llLp);
    }


    /**
     * 构建topic图片显示的grid，desiredColumns=2或3，最多显示9张
     */
    private static View buildTopicImageGridSimple(final Activity activity, final RelativeLayout layout, final FeedProto.FeedItem.MediaResource[] mediaList, int desiredColumns, final int type) {
        int gridWidth = AppHelper.getDisplayWidth();
        int columnWidth = gridWidth / desiredColumns;
        FrameLayout wholeView = new FrameLayout(Application.appContext);
        // At most nine cells are drawn. Rows round up and cells are square, so the grid height is
        // rows times column width. Example: 5 images in 3 columns on a 1080 px display give a 360
        // px column, 2 rows and a height of 720.
        int totalCount = Math.min(mediaList.length, 9);
        int rowCount = totalCount / desiredColumns;
        if (totalCount % desiredColumns > 0) {
            rowCount++;
        }
        wholeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowCount * columnWidth));
        final ArrayList<String> thumbnailUrls = new ArrayList<>();
        for (int i = 0; i < totalCount; i++) {
            View itemView = View.inflate(Application.appContext, R.layout.item_topic_image, null);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_topic);
            View lineRight = itemView.findViewById(R.id.v_line_right);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, columnWidth));
            // The right-hand separator is hidden on the last cell of each row.
            if ((i + 1) % desiredColumns == 0) {
                lineRight.setVisibility(View.GONE);
            }
            // Cells are positioned by absolute X/Y inside the FrameLayout.
            itemView.setX((i % desiredColumns) * columnWidth);
            itemView.setY((i / desiredColumns) * columnWidth);
            // Integer division happens before the 0.8 factor, and the request is capped at 400.
            // Example: 1080/3 = 360, times 0.8 = 288; 1080/2 = 540 gives 432, capped to 400.
            int imageWidth = (int) ((AppHelper.getDisplayWidth() / desiredColumns) * 0.80f);
            if (imageWidth > 400) {
                imageWidth = 400;
            }
            final String url = getAbsoluteImageUrl(mediaList[i].url) + getCropWidthSuffix(imageWidth);
            // thumbnailUrls is filled for every drawn cell before any click can fire, so each
            // listener sees the complete list. It holds at most nine entries, while urls holds
            // every image.
            thumbnailUrls.add(url);

            ImageLoader.loadUrlWithPlaceholder(Application.appContext, url, imageView, LibConfig.defaultPictureRes);
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] urls = new String[mediaList.length];

                    for (int i = 0; i < mediaList.length; i++) {
                        urls[i] = ImageUtil.getAbsoluteImageUrl(mediaList[i].url);
                    }
                    // 点击查看大图
                    ActivityLauncher.openImagePagerWithThumbnail(activity, urls, thumbnailUrls, imageView, index, false);

                    if (type == -1) {
                        layout.performClick();
                    } else {
                        RemoteRequests.clickedCard(activity, type, 1, mediaList[index].url, null);
                    }

                }
            });

            wholeView.addView(itemView);
        }
        return wholeView;
    }

    /**
     * 加载图片
     *
     * @param activity
     * @param layout    放置ImageView的layout
     * @param mediaList 图片列表
     */
    public static void bindTopicImagesOpen(final Activity activity, RelativeLayout layout, final FeedProto.FeedItem.MediaResource[] mediaList, final int type) {
        if (mediaList == null || mediaList.length <= 0) {
            return;
        }

        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll_topic_image);
        ll.removeAllViews();

        ViewGroup.LayoutParams lp;
        int height = 0;

        // Same column rule as bindTopicImages, but grid cells load the raw media URL through
        // loadUrlAuto and open the pager with animation.
        switch (mediaList.length) {
            case 1: {
                final ImageView imageView = new ImageView(Application.appContext);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] urls = new String[mediaList.length];
                        for (int i = 0; i < mediaList.length; i++) {
                            urls[i] = ImageUtil.getAbsoluteImageUrl(mediaList[i].url);
                        }
                        // 点击查看大图
                        ActivityLauncher.openImagePagerFromArray(urls, 0, false);
                    }
                });

                final FeedProto.FeedItem.MediaResource media = mediaList[0];
                int fixedHeight = AppHelper.getScaledHeight(media.width, media.height, true);
                height = fixedHeight;

                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadFeedThumbImage(Application.appContext, media.url, imageView, LibConfig.defaultPictureRes);
                ll.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openImagePagerFromArray(new String[]{ImageUtil.getAbsoluteImageUrl(media.url)}, 0, false);
                        RemoteRequests.clickedCard(activity, type, 1, media.url, null);
                    }
                });
                break;
            }

            case 2:
            case 4: {
                final View imageGrid = buildTopicImageGrid(activity, mediaList, 2, type);
                ll.addView(imageGrid);
                lp = imageGrid.getLayoutParams();
                height = lp.height;
                break;
            }

            default: {
                final View imageGrid = buildTopicImageGrid(activity, mediaList, 3, type);
                ll.addView(imageGrid);
                lp = imageGrid.getLayoutParams();
                height = lp.height;
                break;
            }
        }

        ViewGroup.LayoutParams llLp = layout.getLayoutParams();
        llLp.height = height;
        layout.setLayoutParams(llLp);
    }

    /**
     * 构建topic图片显示的grid，desiredColumns=2或3，最多显示9张
     */
    private static View buildTopicImageGrid(final Activity activity, final FeedProto.FeedItem.MediaResource[] mediaList, int desiredColumns, final int type) {
        int gridWidth = AppHelper.getDisplayWidth();
        int columnWidth = gridWidth / desiredColumns;
        FrameLayout wholeView = new FrameLayout(Application.appContext);
        int totalCount = Math.min(mediaList.length, 9);
        int rowCount = totalCount / desiredColumns;
        if (totalCount % desiredColumns > 0) {
            rowCount++;
        }
        wholeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowCount * columnWidth));

        for (int i = 0; i < totalCount; i++) {
            View itemView = View.inflate(Application.appContext, R.layout.item_topic_image, null);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_topic);
            View lineRight = itemView.findViewById(R.id.v_line_right);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, columnWidth));
            if ((i + 1) % desiredColumns == 0) {
                lineRight.setVisibility(View.GONE);
            }
            itemView.setX((i % desiredColumns) * columnWidth);
            itemView.setY((i / desiredColumns) * columnWidth);
            int imageWidth = (int) ((AppHelper.getDisplayWidth() / desiredColumns) * 0.80f);
            if (imageWidth > 400) {
                imageWidth = 400;
            }

            ImageLoader.loadUrlAuto(Application.appContext, mediaList[i].url, imageView);

            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] urls = new String[mediaList.length];
                    for (int i = 0; i < mediaList.length; i++) {
                        urls[i] = ImageUtil.getAbsoluteImageUrl(mediaList[i].url);
                    }
                    // 点击查看大图
                    ActivityLauncher.openImagePagerWithAnimation(activity, urls, view, index, false);
                    // Reports the absolute URL, whereas buildTopicImageGridSimple reports
                    // mediaList[index].url as given.
                    RemoteRequests.clickedCard(activity, type, 1, urls[index], null);
                }
            });

            wholeView.addView(itemView);
        }
        return wholeView;
    }

    public static String saveToGallery(Context context, File sourceFile, String sourceUrl) {
        String result = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 判断SDCard是否存在
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
            Date currentDate = new Date(System.currentTimeMillis());
            String filename = dateFormatter.format(currentDate);
            // The extension follows the source URL alone; the bytes are copied as they are, not
            // converted.
            if (sourceUrl.toLowerCase().endsWith(".gif")) {
                filename += ".gif";
            } else {
                filename += ".jpg";
            }
            File vFile = new File(LibConfig.imageDir + filename);

            FileUtils.ensureFile(vFile);

            FileUtils.copyFile(sourceFile, vFile);

            // The media scanner broadcast makes the new file appear in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(vFile.getPath()))));
            result = vFile.getAbsolutePath();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Toasts are shown only on the main thread, since showing one from a thread without a
            // Looper throws. The two branches test for the main thread in different ways.
            if (Looper.myLooper() == Looper.getMainLooper())
                ToastUtil.showShort(context.getString(R.string.ImageUtil_phone_not));
        } else {
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
                ToastUtil.showShort(context.getString(R.string.ImageUtil_fail));
        }
        // The result is "" when storage is not writable, otherwise the absolute path of the copy.
        return result;
    }


    /**
     * 将图片文件的路径按照指定的宽高进行保存为png文件，并将新保存的文件的路径返回
     * gif图片不需要scale
     *
     * @param imageFileUrl 原始文件
     * @param width        宽
     * @param height       高
     * @return 新保存的png文件的路径
     */
    public static String scaleImage(String imageFileUrl, int width, int height) {
        LogUtil.logDebug("ImageUtil", "start:" + System.currentTimeMillis() / 100L % 1000L);
        String result = "";
        // GIFs are passed through untouched, since decoding to a Bitmap keeps only one frame. An
        // empty path is returned as given.
        if (!TextUtils.isEmpty(imageFileUrl)
                && !"gif".equals(getImageType(imageFileUrl))) {
            result = scaleImageFile(imageFileUrl, width, height);
            LogUtil.logDebug("ImageUtil", "end  :" + System.currentTimeMillis() / 100L % 1000L);
        } else {
            LogUtil.logDebug("ImageUtil", "end  :" + System.currentTimeMillis() / 100L % 1000L);
            result = imageFileUrl;
        }
        return result;
    }

    /**
     * 将图片文件的路径按照指定的宽高进行保存为png文件，并将新保存的文件的路径返回
     *
     * @param filepaths 原始文件
     * @param width     宽
     * @param height    高
     * @return 新保存的png文件的路径
     */
    public static String[] scaleImages(String[] filepaths, int width, int height) {
        String[] result = filepaths;
        // An empty array, or a non-positive width or height, returns the same array object.
        // Otherwise a new array of the same length holds one result per input path.
        if (result != null && result.length > 0 && width > 0 && height > 0) {
            result = new String[filepaths.length];
            for (int i = 0; i < filepaths.length; i++) {
                LogUtil.logDebug("ImageUtil", "start:" + System.currentTimeMillis() % 10000);
                result[i] = scaleImage(filepaths[i], width, height);
                LogUtil.logDebug("ImageUtil", "end  :" + System.currentTimeMillis() % 10000);
            }

        }
        return result;
    }

    /**
     * 将图片文件的路径按照指定的宽高进行保存为png文件，并将新保存的文件的路径返回
     *
     * @param imageFileUrl 原始文件路径
     * @param width        宽
     * @param height       高
     * @return 新的png格式的文件的路径
     */
    private static String scaleImageFile(String imageFileUrl, int width,
                                         int height) {
        String result;
        if (TextUtils.isEmpty(imageFileUrl)) {
            result = "";
        } else {
            File imageFile = new File(imageFileUrl);
            if (imageFile.exists() && imageFile.isFile()) {
                // Get the dimensions of the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                Bitmap bitMap = BitmapFactory
                        .decodeFile(imageFileUrl, bmOptions);
                int originalWidth = bmOptions.outWidth;
                int originalHeight = bmOptions.outHeight;

                LogUtil.logDebug("ImageUtil", "original width:" + originalWidth + ", original Height:" + originalHeight);

                int scaleFactor = 1;

                // Determine how much to scale down the image
                if (width > 0 && height > 0) {
                    // Integer division means these branches catch only strips at least five times
                    // wider than tall, or the reverse. For those, the short side alone sets the
                    // factor, so the strip keeps a usable short side instead of shrinking to fit
                    // the long one. Example: 4000x600 into 400x400 gives 4000/600 = 6, so the
                    // factor is round(600/400) = 2 rather than 10.
                    if (originalWidth / originalHeight >= 5) {
                        scaleFactor = (int) Math.round((originalHeight * 1.0) / height);
                    } else if (originalHeight / originalWidth >= 5) {
                        scaleFactor = (int) Math.round(originalWidth * 1.0 / width);
                    } else {
                        // Ordinary images use the larger of the two ratios so both sides end near
                        // the target. Example: 3000x2000 into 1000x1000 gives max(3.0, 2.0) = 3.
                        scaleFactor = (int) Math.round(Math.max(originalWidth * 1.0 / width, originalHeight * 1.0 / height));
                    }
                }
                LogUtil.logDebug("ImageUtil", "ratio:" + scaleFactor);
                // Decode the image file into a Bitmap sized to fill the view
                if (scaleFactor > 1) {
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bitMap = BitmapFactory.decodeFile(imageFileUrl, bmOptions);

                    // Rotation is baked in only here, on the re-encoded copy, because the PNG
                    // written by Bitmap.compress carries no EXIF orientation.
                    int orientation = getExifRotation(imageFileUrl);
                    LogUtil.logDebug("ImageUtil", "picture degree:" + orientation);
                    if (orientation != 0) {
                        Matrix m = new Matrix();
                        m.reset();
                        m.setRotate(orientation);
                        bitMap = Bitmap.createBitmap(bitMap, 0, 0,
                                bitMap.getWidth(), bitMap.getHeight(), m, true);
                    }
                    LogUtil.logDebug("ImageUtil", "width:" + bmOptions.outWidth + ", height:" + bmOptions.outHeight);
                    // The result is always a new PNG under LibConfig.imageDir, whatever the input
                    // format.
                    result = saveBitmapWithTimestamp(bitMap);
                    // The bitmap is recycled only after saveBitmapWithTimestamp has finished
                    // writing it.
                    bitMap.recycle();
                } else {
                    result = imageFileUrl;
                }
            } else {
                // A missing path or a directory gives "".
                result = "";
            }
        }
        return result;
    }

    /**
     * 将图片文件按目标文件大小压缩保存
     *
     * @param inputfile 原始图片文件路径
     * @param sizeValue 目标文件大小，单位为KB
     * @return 新保存的文件的路径
     */
    public static String compressToSizeKb(String inputfile, int sizeValue) {
        String result;
        // An empty path, a non-positive target or an undecodable file all give "".
        if (TextUtils.isEmpty(inputfile) || sizeValue <= 0) {
            result = "";
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeFile(inputfile, options);
            if (b == null) {
                result = "";
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The size measured is that of a lossless PNG re-encoding, not of the file on
                // disk; PNG ignores the quality argument.
                b.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                double temp = buffer.size() / 1024.0;
                LogUtil.logDebug("image_util", "original_size:" + (int) temp + "KB");
                // The ratio of current size to target is turned into a base-2 exponent and rounded
                // up. Example: an 800 KB PNG with a 100 KB target gives 8, log2 is 3, so
                // inSampleSize is 3.
                double scale = temp / sizeValue;
                if (scale > 1) {
                    scale = Math.log(scale) / Math.log(2.0);
                    int powercount = (int) Math.ceil(scale);
                    options.inSampleSize = powercount;
                    // The resampled decode also uses ARGB_4444, half the bytes per pixel of the
                    // default ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    LogUtil.logDebug("image_util", "scale:" + scale + ", insamplesize:" + options.inSampleSize);
                    b = BitmapFactory.decodeFile(inputfile, options);
                    buffer.reset();
                    b.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                    LogUtil.logDebug("image_util:", "req:" + sizeValue + "KB;the_size_after_compress:"
                            + (double) (buffer.size() / 1024) + "KB" + "");
                    result = saveBitmapWithTimestamp(b);
                } else {
                    LogUtil.logDebug("image_util:", "no_need_compress");
                    // Already within the target: the input path is returned and nothing is
                    // written.
                    result = inputfile;
                }
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断文件是否大于指定大小
     *
     * @param filepath
     * @param sizeValue 单位为KB
     * @return true 代表大于指定大小，false反之
     */
    public static boolean isFileLargerThan(String filepath, long sizeValue) {
        boolean result = false;
        if (!TextUtils.isEmpty(filepath) && sizeValue > 0) {
            File file = new File(filepath);
            if (file.exists()) {
                long size = file.length() / 1024;
                // Size is counted in whole KB by integer division, and the test is strictly
                // greater. Example: with sizeValue 1, 2047 bytes counts as 1 KB (false) and 2048
                // bytes as 2 KB (true).
                if (file.length() / 1024 > sizeValue)
                    result = true;
            }
        }
        return result;
    }

    /**
     * 获取文件的类型（扩展名）
     *
     * @param filePath 文件的路径
     * @return 文件的类型（扩展名），如果路径为空、文件不存在或文件为空就返回""
     */
    public static String getImageType(String filePath) {
        String result = "";
        if (TextUtils.isEmpty(filePath)) {
            result = "";
        } else {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                // Only the first ten bytes are read and matched against the JPEG, PNG and GIF file
                // signatures. A file shorter than ten bytes leaves the rest of b as zeros.
                byte[] b = new byte[10];
                int l = -1;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    l = fis.read(b);
                    fis.close();
                    // An empty file gives ""; content matching no signature gives "unknown".
                    if (l == -1) {
                        return "";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String type = HexUtil.bytesToHex(b);
                type = type.toLowerCase();
                if (type.startsWith("ffd8ff")) {
                    result = "jpeg";
                } else if (type.startsWith("89504e47")) {
                    result = "png";
                } else if (type.startsWith("47494638")) {
                    result = "gif";
                } else {
                    result = "unknown";
                }
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Unlike appendWatermark, this uses a literal "|" and has no "?". It can only follow a suffix
     * that already opened the query, as in getWatermarkedThumbUrl.
     */
    public static String centerWatermarkSuffix = "|watermark/3/image/" + ServerUrls.getPlayIconUrl() + "/dissolve/80/gravity/Center/ws/0.5/dx/0/dy/0";

    /**
     * 给图片添加水印
     */
    public static String getWatermarkedThumbUrl(String remoteUrl) {
        return getAbsoluteAudioUrl(remoteUrl) + getWidthSuffix(400) + centerWatermarkSuffix;
    }


    public static void setImageEnabled(ImageView imageView, boolean enabled) {
        imageView.setClickable(enabled);
        // 102 of 255 is 40% opacity for the disabled look.
        imageView.setImageAlpha(enabled ? 255 : 102);
    }


    public static RelativeLayout.LayoutParams createPhotoLayoutParams(Context context) {
        int width = AppHelper.getActivityWidth(context);
        // This keeps a fixed 1024:560 aspect. Example: 1080 px gives 590. Multiplying before
        // dividing keeps the fraction from being lost.
        int height = width * 560 / 1024;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(0, 0, 0, DimenUtil.getDimensionPixels(context, R.dimen.basic_activity_margin_half));
        return lp;
    }




    public static int getExifRotation(String imagePath) {

        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(imagePath);

            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static void sizeImageView(Context context, int width, int height, ImageView imageView) {
        // Sizes start at a third of the screen width, and the derived side is capped at half.
        // Example: 1080 px gives 360 and 540.
        int oriHeight = ScreenSize.getScreenWidth() / 3;
        int maxHeight = ScreenSize.getScreenWidth() / 2;

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        if (width == height) {
            lp.height = oriHeight;
            lp.width = oriHeight;
        } else if (width > height) {
            int finalHeight = width * oriHeight / height;

            if (finalHeight <= maxHeight) {
                lp.width = finalHeight;
            } else {
                lp.width = maxHeight;
            }
            lp.height = oriHeight;
        } else {
            int finalWidth = height * oriHeight / width;

            if (finalWidth <= maxHeight) {
                lp.height = finalWidth;
            } else {
                lp.height = maxHeight;
            }
            lp.width = oriHeight;
        }

        imageView.setLayoutParams(lp);
    }

    public static String appendTypeSuffix(Context context, int type, String tip) {
        // Types other than 1 and 2 leave tip unchanged.
        if (type == 1) { //image
            tip += context.getString(R.string.string_id_image_with_bracket);
        } else if (type == 2) {
            tip += context.getString(R.string.string_id_face_with_bracket);
        }
        return tip;
    }

    public static void setupLikeCommentBar(final Activity context, final List<FeedProto.FeedItem> feedList, final FeedProto.FeedItem recipeDependentFeedItem, final int position, View rootView, final Handler feedHandler) {
        // One spring object from Application is shared by every bar.
        final com.facebook.rebound.Spring spring = Application.springConfig;
        final FeedProto.FeedItem feedItem = feedList.get(position);

        final ViewGroup likeLayout = (ViewGroup) rootView.findViewById(R.id.ll_like);
        final ImageView likeIcon = (ImageView) rootView.findViewById(R.id.like_icon_iv);
        final ImageView shareIcon = (ImageView) rootView.findViewById(R.id.share_content_icon);

        final ImageView commentIcon = (ImageView) rootView.findViewById(R.id.comment_icon_iv);
        setLikeIcon(context, likeIcon, feedItem.liked);

        // A negative count is clamped and written back into the feed item itself.
        if (feedItem.likeCount < 0) {
            feedItem.likeCount = 0;
        }

        setLikeAndCommentCount(rootView, feedItem.likeCount, feedItem.commentCount);

        // The share icon is shown or hidden according to a user preference.
        if (UserPrefs.isDisplayShareIcon(context)) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFeed(context, recipeDependentFeedItem);
                }
            });
        } else {
            shareIcon.setVisibility(View.GONE);
        }

        // segmentId and position are captured at bind time.
        final int segmentId = feedItem.segmentId;
        // 按下时缩小点赞图标
        final com.facebook.rebound.SimpleSpringListener likeScaleSpringListener = new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                double val = spring.getCurrentValue();
                float scale = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(val, 0, 1, 1, 0.5);
                likeIcon.setScaleX(scale);
                likeIcon.setScaleY(scale);
            }
        };

        // Returning true consumes the whole gesture, so the like state changes inside the touch
        // handler, on ACTION_UP, rather than through an OnClickListener. ACTION_CANCEL just
        // releases the spring.
        likeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        spring.removeAllListeners();
                        spring.addListener(likeScaleSpringListener);
                        spring.setEndValue(1);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                        spring.setEndValue(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        spring.setEndValue(0);

                        // Items with no content only get the press animation.
                        if (feedItem.content == null) {
                            break;
                        }

                        // Local state flips at once, without waiting for feedHandler, and
                        // setLikeState redraws from it. Liking also needs shouldPromptSetting to
                        // return true; otherwise nothing changes.
                        if (feedItem.liked) {
                            RemoteRequests.requestEnumsByTime(context, segmentId, feedHandler);
                            feedItem.liked = false;
                            feedItem.likeCount--;
                        } else if (AppHelper.shouldPromptSetting(context, null)) {
                            RemoteRequests.requestItemListUpdate(context, segmentId, feedItem.topics, feedHandler);
                            feedItem.liked = true;
                            feedItem.likeCount++;
                        }
                        ImageUtil.setLikeState(likeLayout, feedItem.liked, feedItem.likeCount);
                        break;
                }
                return true;
            }
        });
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openTopicDetail(context, segmentId, true, 0, position, 500, 0, 0, true);
            }
        });
    }
}
