/*
 * Full-screen image pager: each page is a PhotoView that loads one URL or local path, with a
 * progress view and an optional cached thumbnail shown while a network image downloads.
 * instantiateItem checks sources in order: a path with no URI scheme loads as a file, a URL
 * already in the Glide disk cache loads from that file, and only otherwise does a network load
 * start, with a progress listener registered in ProgressListenerRegistry under the URL.
 * ImageLoadListener ends that load by hiding progress, unregistering the listener and, on success,
 * hiding the thumbnail. Tapping a page finishes the activity and a long press opens the photoInfos
 * menu.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvara.tatalib.net.GlideCacheUtil;
import com.telvara.tatalib.net.ProgressListener;
import com.telvara.tatalib.net.ProgressListenerRegistry;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<String> imageUrls = new ArrayList<>();
    private List<String> thumbnailUrls;
    private int thumbWidth;
    private int thumbHeight;
    private boolean loadAsGif;
    private List<PopupUtils.MenuItem> photoInfos;

    public ImagePagerAdapter(Activity activity, List<String> imageUrls, List<String> thumbnailUrls,
                             List<PopupUtils.MenuItem> photoInfos, boolean loadAsGif, int thumbWidth, int thumbHeight) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.thumbnailUrls = thumbnailUrls;
        this.photoInfos = photoInfos;
        this.loadAsGif = loadAsGif;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so a changed URL list is always redrawn.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.logDebug("ImagePagerActivity", "imagepager instantiateItem, pos = " + position);
        // A new page view is inflated on every call.
        final View itemView = View.inflate(activity, R.layout.item_pager_image, null);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
        final ProgressView progressView = (ProgressView) itemView.findViewById(R.id.progressView);
        ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        photoView.setMaximumScale(7f);
        final String imageUrl = imageUrls.get(position);
        // The check is case-sensitive, so a name ending in ".GIF" loads as GIF only when loadAsGif
        // is set.
        final boolean ifGif = imageUrl.endsWith(".gif");
        Uri uri = Uri.parse(imageUrl);
        // A plain path such as /sdcard/a.jpg parses with a null scheme, which counts as empty
        // here.
        if (TextUtils.isEmpty(uri.getScheme())) {
            // 没有 scheme 时按本地文件路径加载
            ImageLoader.loadFile(activity, new File(imageUrl), photoView);
        } else {
            // A cached copy loads straight from disk with no progress view, thumbnail or
            // registered listener.
            File cacheFile = GlideCacheUtil.getCacheFile(activity, imageUrl);
            if (cacheFile != null) {
                ImageLoader.loadFile(activity, cacheFile, photoView);
            } else {
                progressView.setVisibility(View.VISIBLE);

                // Thumbnails are used only when their list lines up one to one with imageUrls and
                // the thumbnail is already cached; nothing is downloaded for it.
                if (thumbnailUrls != null && thumbnailUrls.size() == imageUrls.size()) {
                    File thumbFile = GlideCacheUtil.getCacheFile(activity, thumbnailUrls.get(position));
                    if (thumbFile != null) {
                        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
                        layoutParams.width = thumbWidth;
                        layoutParams.height = thumbHeight;
                        thumbView.setLayoutParams(layoutParams);

                        thumbView.setVisibility(View.VISIBLE);
                        ImageLoader.loadFileAsBitmap(activity, thumbFile, thumbView);
                    }
                }
                final ProgressListener progressListener = createProgressListener(progressView);
                // Registered before the load starts so progress from the first bytes reaches the
                // view; hideProgress removes it by the same URL.
                ProgressListenerRegistry.getInstance().putListener(imageUrl, progressListener);

                try {
                    final ImageView thumbnailView = thumbView;
                    ImageLoadListener imageLoadListener = new ImageLoadListener(progressView, thumbnailView, imageUrl);
                    if (ifGif || loadAsGif) {
                        ImageLoader.loadObjectWithListener(activity, imageUrl, imageLoadListener, photoView);
                    } else {
                        ImageLoader.loadUrlWithListener(activity, imageUrl, imageLoadListener, photoView);
                    }
                } catch (OutOfMemoryError e) {
                    // An out-of-memory error during the load request is caught, and the page is
                    // still added to the container below.
                    e.printStackTrace();
                }
            }
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                activity.finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every page opens the same photoInfos menu, anchored to its own view; returning
                // true consumes the long press.
                PopupUtils.showBottomMenu(activity, photoInfos, itemView);
                return true;
            }
        });

        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    private ProgressListener createProgressListener(final ProgressView progressView) {
        return new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // A length of zero or less means the total is unknown, and returning early avoids
                // dividing by it. Example: 512 of 2048 bytes sets progress 0.25.
                if (contentLength <= 0) {
                    return;
                }
                progressView.setProgress(1f * bytesRead / contentLength);
            }
        };
    }

    /**
     * Called from both load outcomes, so the listener registered for this URL is removed however
     * the load ends.
     */
    private void hideProgress(ProgressView progressView, String imageUrl) {
        progressView.setVisibility(View.GONE);
        ProgressListenerRegistry.getInstance().removeListener(imageUrl);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * 图片加载监听
     */
    class ImageLoadListener implements RequestListener {
        private ProgressView progressView;
        private ImageView thumbView;
        private String imageUrl;

        ImageLoadListener(ProgressView progressView, ImageView thumbView, String imageUrl) {
            this.progressView = progressView;
            this.thumbView = thumbView;
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            hideProgress(progressView, imageUrl);
            ToastUtil.showShort(activity.getResources().getString(R.string.ImagePagerActivity_load_fail));
            // Returning false lets Glide go on with its normal failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            hideProgress(progressView, imageUrl);
            thumbView.setVisibility(View.GONE);
            // Returning false lets Glide put the loaded image into the PhotoView; the thumbnail
            // only covered the wait.
            return false;
        }
    }


}
