/*
 * Connects TopicImageFragment's annotated fields and click methods to the views inside a given
 * source view, and undoes this in unbind. The constructor looks up each view by id and casts it
 * into the matching field. For the four clickable views it sets a DebouncingOnClickListener that
 * forwards to the fragment's method, and it keeps those views so unbind can detach them. unbind
 * may run only once, and afterwards the fragment's view fields are null.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TopicImageFragment_ViewBinding implements Unbinder {
  private TopicImageFragment target;

  private View backView;

  private View moreView;

  private View photoView;

  private View detailView;

  @UiThread
  public TopicImageFragment_ViewBinding(final TopicImageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing from source, and
    // the message names the field or method involved.
    target.vgTitle = Utils.findRequiredViewAsType(source, R.id.fragment_topic_img_title_layout, "field 'vgTitle'", ViewGroup.class);
    // This view serves both a field and a click method, so it is found once, cast into the field,
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'ivBack' and method 'setIvBack'");
    target.ivBack = Utils.castView(view, R.id.back_iv, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a burst of
    // rapid taps calls setIvBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'ivMore' and method 'setIvMore'");
    target.ivMore = Utils.castView(view, R.id.more_iv, "field 'ivMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvMore();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo_iv, "field 'ivPhoto' and method 'setIvPhoto'");
    target.ivPhoto = Utils.castView(view, R.id.photo_iv, "field 'ivPhoto'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvPhoto();
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'tvContent'", TextView.class);
    target.vgFooterLayout = Utils.findRequiredViewAsType(source, R.id.fragment_topic_img_footer_layout, "field 'vgFooterLayout'", ViewGroup.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.like_icon_iv, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.like_count_tv, "field 'tvLikeCount'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.comment_icon_iv, "field 'ivComment'", ImageView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'tvCommentCount'", TextView.class);
    // view_detail_tv has no field, only the setViewDetail click, so it is kept only in detailView.
    view = Utils.findRequiredView(source, R.id.view_detail_tv, "method 'setViewDetail'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewDetail();
      }
    });
  }

  @Override
  public void unbind() {
    TopicImageFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgTitle = null;
    target.ivBack = null;
    target.ivMore = null;
    target.tvTitle = null;
    target.ivPhoto = null;
    target.tvContent = null;
    target.vgFooterLayout = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.ivComment = null;
    target.tvCommentCount = null;

    // Listeners are removed so the released views no longer hold references back to the fragment.
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
