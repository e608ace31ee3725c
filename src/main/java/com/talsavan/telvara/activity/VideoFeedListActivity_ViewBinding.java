/*
 * Connects the activity's two view fields and its back button to the inflated layout. The
 * constructor looks up the title bar and the list by id with required-view checks, and it sends
 * back-button clicks to setBackListener through a debouncing listener. unbind clears the fields
 * and the click listener, and it may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class VideoFeedListActivity_ViewBinding implements Unbinder {
  private VideoFeedListActivity target;

  private View backView;

  @UiThread
  public VideoFeedListActivity_ViewBinding(final VideoFeedListActivity target, View source) {
    this.target = target;

    View view;
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.video_feed_title_bar, "field 'flTitle'", FrameLayout.class);
    target.rvVideoFeed = Utils.findRequiredViewAsType(source, R.id.video_feed_rv, "field 'rvVideoFeed'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.video_feed_title_bar_back, "method 'setBackListener'");
    // Kept so that unbind can remove the click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackListener();
      }
    });
  }

  @Override
  public void unbind() {
    VideoFeedListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTitle = null;
    target.rvVideoFeed = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
