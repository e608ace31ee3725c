/*
 * Connects VideoListActivity's five view fields to views found by id in a source view. Clicks on
 * two more views go through DebouncingOnClickListener: the title bar back view calls
 * setBackListener and the play-next button calls setPlayNextBtn. Both clicked views are kept in
 * fields so unbind can detach their listeners after nulling the five fields. unbind works once and
 * throws IllegalStateException on a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class VideoListActivity_ViewBinding implements Unbinder {
  private VideoListActivity target;

  private View backView;

  private View playNextView;

  @UiThread
  public VideoListActivity_ViewBinding(final VideoListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires a view with this id and type inside source; the quoted text names the
    // field in the error raised otherwise.
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.video_feed_title_bar, "field 'flTitle'", FrameLayout.class);
    target.rvVideoFeed = Utils.findRequiredViewAsType(source, R.id.video_feed_rv, "field 'rvVideoFeed'", RecyclerView.class);
    target.normalLayout = Utils.findRequiredViewAsType(source, R.id.video_list_normal, "field 'normalLayout'", RelativeLayout.class);
    target.fullContainer = Utils.findRequiredViewAsType(source, R.id.video_list_full_container, "field 'fullContainer'", FrameLayout.class);
    target.playNext = Utils.findRequiredViewAsType(source, R.id.video_list_play_next, "field 'playNext'", LinearLayout.class);
    // The shared local view is stored in backView before it is reused for the play-next lookup
    // below.
    view = Utils.findRequiredView(source, R.id.video_feed_title_bar_back, "method 'setBackListener'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackListener();
      }
    });
    // Looked up only to attach the click; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.video_list_play_next_btn, "method 'setPlayNextBtn'");
    playNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPlayNextBtn();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    VideoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind is caught by the null check.
    this.target = null;

    target.flTitle = null;
    target.rvVideoFeed = null;
    target.normalLayout = null;
    target.fullContainer = null;
    target.playNext = null;

    // The listeners are detached last, through the views kept at bind time.
    backView.setOnClickListener(null);
    backView = null;
    playNextView.setOnClickListener(null);
    playNextView = null;
  }
}
