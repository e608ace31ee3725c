/*
 * Updates the album detail screen's caption views each time the pager selects a page, reading the
 * photo at that position from the activity's list. The scroll callbacks do nothing.
 */
package com.android.tataufo;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.tataufo.model.TimeLinePhoto;

import io.rong.imkit.util.FaceConversionUtil;

/**
 * Shows the title, text, time and forum of the photo paged to.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final TimelineAlbumDetailActivity activity;

    PageChangeListener(TimelineAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored before the range check, so currentPosition follows the pager even
        // when no photo exists at that index.
        this.activity.currentPosition = position;
        // An out-of-range position leaves the previous captions shown.
        if (position < 0 || position >= this.activity.photos.size()) {
            return;
        }
        TimeLinePhoto photo = this.activity.photos.get(position);
        this.activity.titleView.setText(photo.getTitle());
        FaceConversionUtil.setTextWithEmoji(this.activity.context, this.activity.contentView, photo.getContent());
        // If formatting the photo's time throws, the time view is blanked so that the page change
        // still completes.
        try {
            this.activity.timeView.setText(this.activity.formatTime(photo));
        } catch (Exception e) {
            this.activity.timeView.setText("");
        }
        // Only photos of type 0 show the forum they were posted in; photos of any other type hide
        // that line.
        if (photo.getType() == 0) {
            this.activity.publicView.setText("发布于" + photo.getForumname() + "论坛");
            this.activity.publicView.setVisibility(View.VISIBLE);
        } else {
            this.activity.publicView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
