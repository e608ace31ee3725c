/*
 * Pages a list of media items for the preview overlay, inflating one zoomable page per item when
 * the pager asks for it and removing it when the pager drops it; a single tap on any page hides
 * the owning PreviewFrameLayout.
 */
package com.jalviza;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalviza.model.MediaItem;
import com.telvara.tatalib.ImageDefaults;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewAdapter extends PagerAdapter {

  private PreviewFrameLayout frameLayout;
  private List<MediaItem> items;

  /**
   * Keeps the list as given, so getCount follows whatever size it has when the pager asks.
   */
  public PreviewAdapter(PreviewFrameLayout frameLayout, List<MediaItem> items) {
    this.frameLayout = frameLayout;
    this.items = items;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public int getCount() {
    return items.size();
  }

  /**
   * instantiateItem returns the page view itself, so a page matches its key only by identity.
   */
  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    MediaItem item = items.get(position);

    // Inflated without a parent and added to the container below, which is the view destroyItem
    // later removes.
    View view = View.inflate(frameLayout.getContext(), R.layout.pager_photo, null);
    PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
    // The Glide chain takes the item's file, ImageDefaults.DEFAULT_IMAGE twice and
    // DiskCacheStrategy.SOURCE, and ends with this page's PhotoView.
    Glide.b(frameLayout.getContext()).a(item.getFile()).a(ImageDefaults.DEFAULT_IMAGE)
        .b(ImageDefaults.DEFAULT_IMAGE).a(DiskCacheStrategy.SOURCE).a(photoView);
    // Tapping the image closes the whole preview, not just this page.
    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
      @Override public void onViewTap(View view, float x, float y) {
        frameLayout.hide();
      }
    });
    container.addView(view);
    return view;
  }
}
