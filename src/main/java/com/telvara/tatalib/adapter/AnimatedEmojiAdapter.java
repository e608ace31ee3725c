/*
 * Fills one grid page from a list of ChatEmoji. Each cell's picture comes from the emoji's
 * resource id when it is positive, otherwise from its face URL, and is cleared when there is
 * neither. The caption falls back to the tag when the name is empty. Cells are recycled through
 * convertView, so each branch overwrites whatever the previous emoji left in the cell.
 */
package com.telvara.tatalib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.tatalib.R;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

/**
 * One page of animated emoji (4 columns in the emoji panel). Glide plays a gif resource or url;
 * the caption shows the emoji's name, or its tag when it has no name.
 */
public class AnimatedEmojiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatEmoji> emojis;

    public AnimatedEmojiAdapter(Context context, List<ChatEmoji> emojis) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty page, so the grid asks getItem and getView for no
        // positions.
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public ChatEmoji getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emoji_animated, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_emoji_animated_image);
        TextView name = (TextView) convertView.findViewById(R.id.item_emoji_animated_name);
        ChatEmoji emoji = emojis.get(position);
        if (emoji.getResourceId() > 0) {
            ImageLoader.loadResource(context, emoji.getResourceId(), image);
        } else if (!TextUtils.isEmpty(emoji.getFaceUrl())) {
            ImageLoader.loadUrl(context, emoji.getFaceUrl(), image);
        } else {
            // Clearing matters for a recycled cell, which would otherwise keep the previous
            // emoji's picture.
            image.setImageDrawable(null);
        }
        name.setText(TextUtils.isEmpty(emoji.getFaceName()) ? emoji.getTag() : emoji.getFaceName());
        return convertView;
    }
}
