/*
 * Connects each view field of a feed item holder to its view inside an inflated item layout, and
 * later clears those fields again. The constructor looks up every view by resource id under the
 * given root, checking the type where the field is narrower than View; the description string
 * names the field in the error raised when a view is missing or has the wrong type. unbind is
 * meant to follow construction exactly once: it drops the holder reference before clearing, so a
 * second call throws instead of clearing again.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TataTextureView;

public class VideoFeedAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards marks this binding as already
     * cleared.
     */
    private VideoFeedAdapter.MyViewHolder target;

    @UiThread
    public VideoFeedAdapter$MyViewHolder_ViewBinding(VideoFeedAdapter.MyViewHolder target, View source) {
        this.target = target;

        // The root item layout is typed as a plain ViewGroup, and fields looked up without a class
        // argument stay plain Views with no type check.
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.video_feed_item, "field 'topLayout'", ViewGroup.class);
        target.viewCover = Utils.findRequiredView(source, R.id.video_feed_item_cover, "field 'viewCover'");
        target.headerPlaceholder = Utils.findRequiredView(source, R.id.video_feed_item_header_placeholder, "field 'headerPlaceholder'");
        target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
        target.headerCover = Utils.findRequiredView(source, R.id.video_feed_item_header_cover, "field 'headerCover'");
        target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
        target.bodyTextCover = Utils.findRequiredView(source, R.id.video_feed_item_body_content_cover, "field 'bodyTextCover'");
        target.downArrowLayout = Utils.findRequiredViewAsType(source, R.id.down_arrow_layout, "field 'downArrowLayout'", RelativeLayout.class);
        target.play_video_layout = Utils.findRequiredViewAsType(source, R.id.play_video_layout, "field 'play_video_layout'", FrameLayout.class);
        // The video surface must be the custom texture view class, or the type check in the lookup
        // fails when the row is created.
        target.tataTextureView = Utils.findRequiredViewAsType(source, R.id.play_video_tata_texture_view, "field 'tataTextureView'", TataTextureView.class);
        target.more_like_reply_root_layout = Utils.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'more_like_reply_root_layout'");
        target.likeIcon = Utils.findRequiredViewAsType(source, R.id.poster_like_icon, "field 'likeIcon'", ImageView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        target.tvCommendCount = Utils.findRequiredViewAsType(source, R.id.tv_commend_count, "field 'tvCommendCount'", TextView.class);
        target.footerCover = Utils.findRequiredView(source, R.id.video_feed_item_footer_cover, "field 'footerCover'");
        target.tvMoreComment = Utils.findRequiredViewAsType(source, R.id.more_comment, "field 'tvMoreComment'", TextView.class);
        target.emptyBlack = Utils.findRequiredView(source, R.id.video_feed_item_empty_black, "field 'emptyBlack'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoFeedAdapter.MyViewHolder target = this.target;
        // Checked before anything is cleared, so a repeated unbind fails at once rather than
        // silently nulling a holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the row's views be released with the layout even while the
        // holder object itself is still referenced.
        target.topLayout = null;
        target.viewCover = null;
        target.headerPlaceholder = null;
        target.authorAvatar = null;
        target.authorName = null;
        target.addTime = null;
        target.headerCover = null;
        target.discoveryContent = null;
        target.bodyTextCover = null;
        target.downArrowLayout = null;
        target.play_video_layout = null;
        target.tataTextureView = null;
        target.more_like_reply_root_layout = null;
        target.likeIcon = null;
        target.tvLikeCount = null;
        target.tvCommendCount = null;
        target.footerCover = null;
        target.tvMoreComment = null;
        target.emptyBlack = null;
    }
}
