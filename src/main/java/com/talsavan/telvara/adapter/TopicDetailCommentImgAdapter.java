/*
 * Shows the images attached to a topic comment, one per row, each sized from its stated width and
 * height. Tapping an image opens either a pager with that one image or an emotion preview,
 * depending on the image's type. The standard adapter callbacks forward to createHolder and
 * bindHolder.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.protocol.feed.api.FeedProtocol.CommentImage;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailCommentImgAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so a null argument to the constructor still leaves a zero-row
     * adapter.
     */
    private List<CommentImage> comments = new ArrayList<>();
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentImgHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public TopicDetailCommentImgAdapter(Activity activity, List<CommentImage> comments){
        this.activity = activity;
        if(comments!=null){
            this.comments = comments;
        }
    }

    public CommentImgHolder createHolder(ViewGroup parent, int viewType) {
        return new CommentImgHolder(LayoutInflater.from(activity).inflate(R.layout.comment_img_item,parent,false));
    }

    public void bindHolder(CommentImgHolder holder, int position) {
        final CommentImage comment = comments.get(position);
        // A null entry binds nothing, so a recycled holder keeps the previous image and click
        // listener.
        if(comment!=null){
            // The view is sized from the comment's width and height before loading starts, so its
            // bounds are set before the picture arrives.
            ImageUtil.sizeImageView(activity,comment.width,comment.height,holder.imageView);
            ImageLoader.loadUrlWithPlaceholder(activity,ImageUtil.getAbsoluteImageUrl(comment.url),holder.imageView, MediaConstants.defaultPictureRes);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 opens the pager with one absolute URL at index 0; type 2 passes the
                    // name and the raw URL to the emotion preview; any other type ignores the tap.
                    if (comment.type == 1) {
                        ActivityLauncher.openImagePagerWithGif(activity, new String[]{ImageUtil.getAbsoluteImageUrl(comment.url)}, 0,false);
                    } else if (comment.type == 2) {
                        ActivityLauncher.openPreviewEmotion(activity,comment.name,comment.url,2);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class CommentImgHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.comment_img_item_iv)
        ImageView imageView;

        public CommentImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
