/*
 * A frame layout that inflates a thumbnail layout of four parts, a cover image, a colored
 * background, an icon and a text, and shows a feed item as audio, image, video cover or text by
 * switching which parts are visible. Each show method sets all four visibilities, so they can be
 * called in any order and the last call decides the look. The corner value chooses which sides of
 * the background are rounded and, where there is a cover, whether the image loader rounds the
 * picture. A null corner gives square background corners and a plain placeholder load.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.BubbleStyle;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.widget.ChatBubbleImageView;

public class FeedThumbnailView extends FrameLayout {

    private ImageView coverView;
    private ChatBubbleImageView backgroundView;
    private ImageView iconView;
    private TextView textView;
    /**
     * Kept for color lookups and image loading in the show methods.
     */
    private Context context;

    public FeedThumbnailView(Context context) {
        super(context);
        initViews(context);
    }

    public FeedThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The inflated root is added without layout params, so it gets FrameLayout's default
        // params.
        addView(View.inflate(context, R.layout.layout_feed_thumbnail, null));
        coverView = (ImageView) findViewById(R.id.iv_cover);
        backgroundView = (ChatBubbleImageView) findViewById(R.id.iv_background);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_text);
        // The background starts transparent; showAudio and showText give it a color drawable.
        backgroundView.setBgColor(Color.TRANSPARENT);
    }

    /**
     * Audio is shown as the cover with a translucent dark layer and the audio icon over it; the
     * text stays hidden.
     */
    public void showAudio(String url, BubbleStyle.Corner corner) {
        coverView.setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        iconView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);

        iconView.setImageResource(R.mipmap.audio_icon);
        backgroundView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.tata_black_45_trans40)));
        // LEFT rounds the first and fourth radius arguments, RIGHT the second and third, ALL every
        // one; any other value, including null, rounds none.
        float radius = getResources().getDimension(R.dimen.dp5);
        if (corner == BubbleStyle.Corner.LEFT) {
            backgroundView.setCornerRadii(radius, 0, 0, radius);
        } else if (corner == BubbleStyle.Corner.RIGHT) {
            backgroundView.setCornerRadii(0, radius, radius, 0);
        } else if (corner == BubbleStyle.Corner.ALL) {
            backgroundView.setCornerRadii(radius, radius, radius, radius);
        } else {
            backgroundView.setCornerRadii(0, 0, 0, 0);
        }

        // A non-null corner is passed on so the cover is rounded to match the background.
        if (corner != null) {
            ImageLoader.loadUrlRoundedWithCorners(context, url, coverView, corner, MediaConstants
                    .defaultPictureRes);
        } else {
            ImageLoader.loadUrlWithPlaceholder(context, url, coverView, MediaConstants
                    .defaultPictureRes);
        }
    }

    /**
     * An image is shown as the cover alone, with no background, icon or text.
     */
    public void showImage(String url, BubbleStyle.Corner corner) {
        coverView.setVisibility(VISIBLE);
        backgroundView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        textView.setVisibility(GONE);

        if (corner != null) {
            ImageLoader.loadUrlRoundedWithCorners(context, url, coverView, corner, MediaConstants
                    .defaultPictureRes);
        } else {
            ImageLoader.loadUrlWithPlaceholder(context, url, coverView, MediaConstants
                    .defaultPictureRes);
        }
    }

    /**
     * A video cover is shown with the icon over it; the icon gets a random placeholder from
     * ImageLoader instead of a fixed resource.
     */
    public void showVideoCover(String url, BubbleStyle.Corner corner) {
        coverView.setVisibility(VISIBLE);
        backgroundView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);

        ImageLoader.setRandomPlaceholder(iconView);
        if (corner != null) {
            ImageLoader.loadUrlRoundedWithCorners(context, url, coverView, corner, MediaConstants
                    .defaultPictureRes);
        } else {
            ImageLoader.loadUrlWithPlaceholder(context, url, coverView, MediaConstants
                    .defaultPictureRes);
        }
    }

    /**
     * Text is shown on the colored background with no cover; the corner choice repeats
     * showAudio's, so both must change together to keep their shapes the same.
     */
    public void showText(String text, BubbleStyle.Corner corner) {
        coverView.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);

        backgroundView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color
                .tataplus_background_color)));
        float radius = getResources().getDimension(R.dimen.dp5);
        if (corner == BubbleStyle.Corner.LEFT) {
            backgroundView.setCornerRadii(radius, 0, 0, radius);
        } else if (corner == BubbleStyle.Corner.RIGHT) {
            backgroundView.setCornerRadii(0, radius, radius, 0);
        } else if (corner == BubbleStyle.Corner.ALL) {
            backgroundView.setCornerRadii(radius, radius, radius, radius);
        } else {
            backgroundView.setCornerRadii(0, 0, 0, 0);
        }
        textView.setText(text);
    }
}
