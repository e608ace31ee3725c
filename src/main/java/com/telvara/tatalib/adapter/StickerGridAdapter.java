/*
 * Fills each cell of a sticker page from a list of ChatEmoji, inflating the cell layout only when
 * there is no view to recycle. A positive resource id is loaded through ImageLoader.loadResource.
 * Otherwise a non-empty face URL is loaded with the default picture as placeholder. With neither,
 * the image is cleared so a recycled cell does not show the previous sticker.
 */
package com.telvara.tatalib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.R;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

/**
 * One page of stickers (4 columns in the emoji panel): local stickers by resource, downloaded faces
 * by url with the default picture until they arrive.
 */
public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatEmoji> stickers;

    public StickerGridAdapter(Context context, List<ChatEmoji> stickers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested.
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public ChatEmoji getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emoji_sticker, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_emoji_sticker_image);
        ChatEmoji sticker = stickers.get(position);
        // The resource id wins over the URL when both are set; an id of 0 or below means there is
        // no local sticker.
        if (sticker.getResourceId() > 0) {
            ImageLoader.loadResource(context, sticker.getResourceId(), image);
        } else if (!TextUtils.isEmpty(sticker.getFaceUrl())) {
            ImageLoader.loadUrlWithPlaceholder(context, sticker.getFaceUrl(), image, MediaConstants.defaultPictureRes);
        } else {
            image.setImageDrawable(null);
        }
        return convertView;
    }
}
