/*
 * Shows the images picked for sending as fixed-size square tiles, each with a delete button. Type
 * 1 images load from a local file and type 2 images load from a URL. A second Glide request writes
 * the loaded drawable's intrinsic width and height back onto the PreviewImage. Tapping a tile
 * opens its path with openWeb, and delete asks the input layout to remove the image.
 */
package com.talsavan.telvara.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavan.telvara.GlideHelper;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.view.TopicInputBottomLayout;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.util.ImageLoader;

import java.io.File;
import java.util.List;

public class TopicSendImageAdapter extends RecyclerView.Adapter {

    private TopicDetailActivity activity;
    private TopicInputBottomLayout inputLayout;
    private List<PreviewImage> images;
    /**
     * The dp80 dimension converted to pixels and truncated to an int. It is used as both the width
     * and height of every tile.
     */
    private int imageSize;

    public TopicSendImageAdapter(TopicDetailActivity activity, TopicInputBottomLayout inputLayout, List<PreviewImage> images) {
        this.activity = activity;
        this.inputLayout = inputLayout;
        this.images = images;
        imageSize = (int)this.activity.getResources().getDimension(R.dimen.dp80);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SendImageViewHolder(View.inflate(activity, R.layout.item_topic_detail_send_image, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SendImageViewHolder viewHolder = (SendImageViewHolder) holder;
        final PreviewImage image = images.get(position);
        // For a type other than 1 or 2, no image is loaded into the view, url stays null and the
        // tap opens an empty path.
        String p = "";
        Object url = null;
        switch (image.getImageType()) {
            case 1:
				// url is an Object because Glide receives a File for local images and a String for
				// remote ones.
				url = new File(image.getLocalPath());
                p =  image.getLocalPath();
                ImageLoader.loadFile(activity, new File(image.getLocalPath()), viewHolder.imageView);
                break;
            case 2:
				url = image.getImageUrl();
                p = image.getImageUrl();
                ImageLoader.loadUrlWithPlaceholder(activity, image.getImageUrl(), viewHolder.imageView, MediaConstants.defaultRectPictureRes);
                break;
        }

		// A final copy so the anonymous click listener can capture it.
		final String path = p;

		// Record the image's intrinsic size once it has been loaded
		com.bumptech.glide.Glide.with(activity)
				.load(url)
				.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
				.placeholder(MediaConstants.defaultRectPictureRes))
				.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
					// The callback writes the size onto the PreviewImage captured for this
					// position, not onto the view. A late result therefore still updates the right
					// image, even if the holder has been rebound.
					@Override
					public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
						image.setWidth(drawable.getIntrinsicWidth());
						image.setHeight(drawable.getIntrinsicHeight());
					}
				});

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same call handles both local paths and URLs.
				ActivityLauncher.openWeb(activity, path);
			}
		});

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter never changes its own list here. Removing the image is left to the
                // input layout.
                inputLayout.removeSelectedImage(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class SendImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView deleteView;

        public SendImageViewHolder(View view) {
            super(view);
            // Inflated without a parent, so each tile's square size is set here, and every row
            // gets imageSize by imageSize.
            view.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            imageView = (ImageView) view.findViewById(R.id.iv_send_image);
            deleteView = (ImageView) view.findViewById(R.id.iv_delete_image);
        }
    }
}
