/*
 * Builds ViewPager pages for preference cards, inflating one card per entry. Each card has a cover
 * and a rounded, cropped background taken from the same image. Cover loads prefer a file already
 * in Glide's disk cache and otherwise fetch the URL. Once the image is available,
 * AppHelper.bindPaletteTextColors restyles the three text views from the cover. Tapping the
 * background opens the card's link in a web screen when the link is non-empty, and a destroyed
 * page is simply removed from the container.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.feed.model.FeedProto.FeedItem.PreferenceInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.net.GlideCacheUtil;
import com.telvara.tatalib.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends PagerAdapter {
    private List<PreferenceInfo> cards = new ArrayList<>();
    private Context context;
    private ViewPager viewPager;

    public PreferenceAdapter(ViewPager viewPager, List<PreferenceInfo> cards) {
        this.viewPager = viewPager;
        this.cards = cards;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed, so notifyDataSetChanged
        // rebuilds all live pages instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough to match a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Taken from the container on each call. The link click listener reads this field when it
        // is clicked, not when it is created.
        context = container.getContext();
        final PreferenceInfo info = cards.get(position);
        int type = info.type;

        final View view = View.inflate(context, R.layout.item_preference_card, null);

        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        ImageView ivMusicCover = (ImageView) view.findViewById(R.id.iv_music_cover);
        final TextView tvName = (TextView) view.findViewById(R.id.tv_pre_name);
        final TextView tvAuthor = (TextView) view.findViewById(R.id.tv_pre_author);
        final TextView tvInfo= (TextView) view.findViewById(R.id.tv_pre_info);

        tvName.getPaint().setFakeBoldText(true);

        final String cover = ImageUtil.getAbsoluteImageUrl(info.cover);
        // A non-null file means the cover is already cached locally, so the file-based loads skip
        // the network and text colors can be bound immediately.
        final File coverFile = GlideCacheUtil.getCacheFile(context, cover);

        // type 1 uses the music cover view
        if (type == 1) {
            ivCover.setVisibility(View.GONE);
            ivMusicCover.setVisibility(View.VISIBLE);

            if (coverFile != null) {
                ImageLoader.loadFileWithPlaceholderDefault(context,
                        coverFile, ivMusicCover, R.drawable.default_avatar);

                AppHelper.bindPaletteTextColors(info, tvName, tvAuthor, tvInfo, cover);

            } else {
                // With no cached file, colors are bound only once the load succeeds, and a failed
                // load leaves the text in its layout colors. Returning false from both callbacks
                // lets Glide go on and set the image or error drawable itself.
                ImageLoader.loadUrlRoundedWithListener(context,
                        cover, ivMusicCover, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object o,
                                                           Target target, DataSource dataSource, boolean b) {
                                AppHelper.bindPaletteTextColors(info, tvName, tvAuthor, tvInfo, cover);
                                return false;
                            }
                        });
            }

        } else {
            ivCover.setVisibility(View.VISIBLE);
            ivMusicCover.setVisibility(View.GONE);
            if (coverFile != null) {
                ImageLoader.loadFileWithPlaceholder(context,
                        coverFile, ivCover, MediaConstants.defaultRectPictureRes);

                AppHelper.bindPaletteTextColors(info, tvName, tvAuthor, tvInfo, cover);
            } else {
                // Same pattern as the music branch: a plain cover with the rectangle placeholder,
                // and text colors bound when the resource arrives.
                ImageLoader.loadUrlWithThumbnailListener(context, cover, ivCover,
                        new RequestListener() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o,
                                                        Target target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object o, Target target, DataSource dataSource, boolean b) {
                                AppHelper.bindPaletteTextColors(info, tvName, tvAuthor, tvInfo, cover);
                                return false;
                            }
                        });
            }
        }

        // The background uses the cached file when present and the URL otherwise, cropped with a
        // 250 corner radius in both cases.
        if (coverFile != null) {
            ImageLoader.loadFileCroppedWithRadius(context,
                    coverFile, ivBg, MediaConstants.defaultPictureRes, 250.0F);
        } else {
            ImageLoader.loadUrlCroppedWithRadius(context,
                    cover, ivBg, MediaConstants.defaultPictureRes, 250.0F);
        }

        // A null or empty link leaves the background with no click listener.
        if (!TextUtils.isEmpty(info.link)) {
            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openWeb(context, info.link);
                }
            });
        }



        // ViewPager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
