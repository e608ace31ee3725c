/*
 * Feeds a ViewPager with one zoomable page per media item, loading a file as animated when its
 * name ends in ".gif" and as a still image otherwise. A tap anywhere on a page calls the
 * activity's confirm(false). Each page is a freshly inflated view that also serves as its own key:
 * added to the container on instantiate and removed on destroy.
 */
package com.jalviza.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalviza.R;
import com.jalviza.model.MediaItem;
import com.jalviza.view.PhotoPreviewActivity;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewAdapter extends PagerAdapter {

    private PhotoPreviewActivity activity;
    private List<MediaItem> photos;

    public PreviewAdapter(PhotoPreviewActivity activity, List<MediaItem> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return photos == null ? 0 : photos.size();
    }

    public void setPhotos(List<MediaItem> photos) {
        // Pages already created keep their content, since the default getItemPosition reports them
        // unchanged; the page count is refreshed.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MediaItem photo = photos.get(position);
        View view = View.inflate(activity, R.layout.pager_photo, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        // The suffix check is case-sensitive, so a name ending in ".GIF" loads as a still image.
        boolean isGif = photo.getFile().getName().endsWith(".gif");
        ImageLoader.loadFileMaybeGif(activity, photo.getFile(), photoView, isGif);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                activity.confirm(false);
            }
        });
        // The page must be attached here; destroyItem later removes the same view, received back
        // as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
